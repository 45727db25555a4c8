/*
 * Observes a Store by key; inserts take a StoreInfo, while updates take a Store.
 */
package app.data.dao

import androidx.lifecycle.LiveData
import app.model.Store
import app.model.StoreInfo

interface StoreDao {

    fun observeByKey(key: String): LiveData<Store>

    fun insert(storeInfo: StoreInfo): Long

    fun update(store: Store)
}
