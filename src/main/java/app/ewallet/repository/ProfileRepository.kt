package app.ewallet.repository

import android.app.Application
import app.core.AppExecutors
import app.data.dao.ConfigDao
import app.model.AuthConfig
import net.velrolia.ewallet.AppDatabase

class ProfileRepository(
    private val application: Application,
    val appExecutors: AppExecutors) {
    val userDao: ConfigDao
    init {
        userDao = AppDatabase.getInstance(application).getOrderDao()
    }

    /**
     * Synchronous DAO call on the caller's thread, unlike saveData.
     */
    fun findByPhone(noHp: String): AuthConfig? {
        return userDao.getByKey(noHp)
    }

    fun saveData(data : AuthConfig) {
        // Clear then insert on the disk executor, so only the latest AuthConfig is kept.
        appExecutors.diskIO().execute {
            userDao.clear()
            userDao.insert(data)
        }
    }
}
