/*
 * Stores and reads AuthConfig rows in the local database; saveData replaces the table's contents.
 */
package app.ewallet.repository

import android.app.Application
import app.core.AppExecutors
import app.data.dao.ConfigDao
import app.model.AuthConfig
import net.velrolia.ewallet.AppDatabase

class ProfileRepository(
    private val application: Application,
    val appExecutors: AppExecutors) {
    val configDao: ConfigDao
    init {
        configDao = AppDatabase.getInstance(application).getOrderDao()
    }

    fun findByPhone(noHp: String): AuthConfig? {
        return configDao.getByKey(noHp)
    }

    /**
     * Clear and insert run in one diskIO task, so they keep their order, and the method returns
     * before the write finishes.
     */
    fun saveData(data : AuthConfig) {
        appExecutors.diskIO().execute {
            configDao.clear()
            configDao.insert(data)
        }
    }
}
