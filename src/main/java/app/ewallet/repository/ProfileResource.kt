/*
 * Pairs a database read with a network call for the same param. loadFromDb observes the stored
 * simple profile, and createCall requests user info from the public account API.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.SimpleUserInfo
import app.model.response.UserInfo
import app.net.model.ApiResponse
import app.network.api.NetworkBoundResource

internal class ProfileResource(private val repository: AppRepository, private val param: String, appExecutors: AppExecutors) : NetworkBoundResource<SimpleUserInfo?, UserInfo?>(appExecutors) {

    /**
     * A null reply writes nothing. Otherwise only the name, avatar and phone number are kept, as a
     * SimpleUserInfo row.
     */
    override fun saveCallResult(item: UserInfo?) {
        if (item != null) {
            repository.simpleUserDao.insert(SimpleUserInfo(item.name, item.avatar, item.noHp))
        }
    }

    /**
     * Returns true whatever the cached value is, including null.
     */
    override fun shouldFetch(data: SimpleUserInfo?): Boolean {
        return true
    }

    override fun loadFromDb(): LiveData<SimpleUserInfo> {
        return repository.simpleUserDao.observeByKey(param)
    }

    override fun createCall(): LiveData<ApiResponse<UserInfo>> {
        return repository.publicAccountApi.getUserInfo(param)
    }
}
