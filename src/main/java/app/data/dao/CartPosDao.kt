/*
 * Declares storage for CartPos records per user, with LiveData queries for all, unread, filtered
 * or by-type entries. Writes cover whole-record insert, update and delete, plus targeted status
 * updates by id and key, or by key with a reference id.
 */
package app.data.dao

import androidx.lifecycle.LiveData
import app.model.CartPos

interface CartPosDao {

    fun observeByUser(userId: String): LiveData<List<CartPos>>

    fun observeUnread(userId: String): LiveData<List<CartPos>>

    fun insert(cartPos: CartPos): Long

    fun update(cartPos: CartPos)

    fun delete(cartPos: CartPos)

    fun deleteByUser(userId: String)

    /**
     * Takes no user id, unlike deleteByUser, so it is not scoped to one user.
     */
    fun clearAll()

    fun markRead(userId: String, key: String)

    fun updateStatus(status: Int, id: Int, key: String)

    fun getAll(): List<CartPos>

    fun observeFiltered(key: String, userId: String, type: String): LiveData<List<CartPos>>

    fun observeByType(type: String): LiveData<List<CartPos>>

    fun updateByKey(key: String, status: Int, reffId: String)
}
