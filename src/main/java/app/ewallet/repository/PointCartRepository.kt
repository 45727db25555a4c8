/*
 * Queues point-cart inserts, deletes and upserts on the disk executor, so the database work never
 * runs on the caller's thread.
 */
package app.ewallet.repository

import android.app.Application
import app.core.AppExecutors
import app.model.Cart
import net.velrolia.ewallet.AppDatabase

class PointCartRepository(private val application: Application, val appExecutors: AppExecutors) {

    val pointCartDao = AppDatabase.getInstance(application).transactionDao()

    fun insertPointCart(cart: Cart) = appExecutors.diskIO.execute { pointCartDao.insert(cart) }

    fun deleteByPoint(pointId: String) = appExecutors.diskIO.execute { pointCartDao.deleteByUser(pointId) }

    /**
     * The id decides the operation. A cart with id 5 is updated in place, while a cart with id 0,
     * or a negative id, is inserted as a new row.
     */
    fun upsertPointCart(cart: Cart) {
        appExecutors.diskIO.execute {
            when {
                cart.id > 0 -> {
                    pointCartDao.update(cart)
                }
                else -> {
                    pointCartDao.insert(cart)
                }
            }
        }
    }
}
