/*
 * Stores SavedUser records keyed by token, with a nullable lookup of the current saved user.
 */
package app.data.dao

import app.model.SavedUser

interface SavedUserDao {

    fun getByToken(token: String): SavedUser?

    fun getCurrent(): SavedUser?

    fun insert(savedUser: SavedUser): Long

    fun update(savedUser: SavedUser)

    fun deleteByToken(token: String)

    fun clearAll()
}
