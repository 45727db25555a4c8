/*
 * Stores AuthConfig entries by key, which can be read directly or as LiveData, and offers a
 * nullable lookup of the latest entry.
 */
package app.data.dao

import androidx.lifecycle.LiveData
import app.model.AuthConfig

interface ConfigDao {

    fun getByKey(key: String): AuthConfig?

    fun observeByKey(key: String): LiveData<AuthConfig>

    fun getLatest(): AuthConfig?

    fun insert(authConfig: AuthConfig): Long

    fun clear()
}
