/*
 * Declares storage for CategoryPos categories and CatalogProductPos items, both keyed by Int ids.
 * Each can be observed as LiveData or fetched through a nullable direct lookup.
 */
package app.data.dao

import androidx.lifecycle.LiveData
import app.model.CatalogProductPos
import app.model.CategoryPos

interface PosDao {

    fun observeAll(): LiveData<List<CategoryPos>>

    fun getById(id: Int): CategoryPos?

    fun observeByCategory(categoryId: Int): LiveData<List<CatalogProductPos>>

    fun getItem(id: Int): CatalogProductPos?

    fun insert(catalogProductPos: CatalogProductPos)

    fun update(categoryPos: CategoryPos)

    fun deleteAll()

    fun clearAll()
}
