/*
 * Sends every cart database write to the disk executor. Each method returns as soon as the work is
 * queued, before the database has changed, so callers cannot read the result right away.
 */
package app.ewallet.repository

import android.app.Application
import app.core.AppExecutors
import app.model.CartPos
import net.velrolia.ewallet.AppDatabase

class CartRepository(private val application: Application, val appExecutors: AppExecutors) {

    val cartDao = AppDatabase.getInstance(application).notificationDao()

    fun insertCarts(carts: CartPos) = appExecutors.diskIO.execute { cartDao.update(carts) }

    fun upsertCart(cart: CartPos) {
        appExecutors.diskIO.execute {
            when {
                cart.id > 0 -> {
                    cartDao.delete(cart)
                }
                else -> {
                    cartDao.insert(cart)
                }
            }
        }
    }
}
