package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.UserInfo
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

/**
 * Network-only user info fetch through publicAccountApi for key; the result is not stored.
 */
class UserInfoResource(
    private val source: AppRepository,
    private val key: String,
    appExecutors: AppExecutors) : NetworkOnlyResource<UserInfo, UserInfo>(appExecutors) {

    override fun convert(data: Any): UserInfo {
        return data as UserInfo
    }

    override fun createCall(): LiveData<ApiResponse<UserInfo>> {
        return source.publicAccountApi.getUserInfo(key)
    }
}
