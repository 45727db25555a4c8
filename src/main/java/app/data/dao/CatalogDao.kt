/*
 * Declares one access interface that spans several model types: catalog categories and products,
 * sub-orders and their items, catalogs, order details and store points. Reads are LiveData
 * observations by category id or by username, plus a nullable direct lookup of a product by id.
 * Three separate argument-free clearing methods exist.
 */
package app.data.dao

import androidx.lifecycle.LiveData
import app.model.Catalog
import app.model.CatalogCategory
import app.model.CatalogProduct
import app.model.OrderDetail
import app.model.StorePoint
import app.model.SubOrder
import app.model.SubOrderItem

interface CatalogDao {

    fun observeByCategory(categoryId: Long): LiveData<List<CatalogCategory>>

    fun observeProducts(categoryId: Long): LiveData<List<CatalogProduct>>

    fun getById(id: Long): CatalogProduct?

    fun insert(item: CatalogCategory): Long

    fun insertAll(list: List<CatalogProduct>)

    fun insertProfile(subOrder: SubOrder): Long

    fun insertBalance(catalog: Catalog): Long

    fun updateSettings(option: SubOrderItem)

    fun deleteAll()

    fun insertWallet(option: OrderDetail): Long

    fun clearLocal()

    fun observeByUsername(username: String): LiveData<Catalog>

    fun update(storePoint: StorePoint)

    fun clearAll()
}
