/*
 * Declares storage operations for Cart records scoped by user id. Records can be observed as
 * LiveData by user, or by id, and the by-id query also returns a list.
 */
package app.data.dao

import androidx.lifecycle.LiveData
import app.model.Cart

interface CartDao {

    fun observeByUser(userId: String): LiveData<List<Cart>>

    fun insert(cart: Cart): Long

    fun update(cart: Cart)

    fun delete(cart: Cart)

    fun observeById(id: Long): LiveData<List<Cart>>

    fun deleteByUser(userId: String)
}
