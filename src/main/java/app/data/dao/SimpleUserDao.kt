/*
 * Inserts SimpleUserInfo records and observes a single one by key as LiveData.
 */
package app.data.dao

import androidx.lifecycle.LiveData
import app.model.SimpleUserInfo

interface SimpleUserDao {

    fun observeByKey(key: String): LiveData<SimpleUserInfo>

    fun insert(simpleUserInfo: SimpleUserInfo): Long
}
