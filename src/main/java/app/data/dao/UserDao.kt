/*
 * Stores User records by key, which can be read as LiveData or through a nullable direct lookup.
 */
package app.data.dao

import androidx.lifecycle.LiveData
import app.model.User

interface UserDao {

    fun observeByKey(key: String): LiveData<User>

    fun getByKey(key: String): User?

    fun insert(user: User): Long

    fun update(user: User)

    fun deleteByKey(key: String)
}
