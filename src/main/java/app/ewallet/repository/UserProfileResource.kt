package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.UserProfile
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

/**
 * Fetches a user profile through publicAccountApi, passing transactionNo as the lookup argument;
 * network only.
 */
class UserProfileResource(
    private val source: AppRepository,
    private val transactionNo: String,
    appExecutors: AppExecutors) : NetworkOnlyResource<UserProfile, UserProfile>(appExecutors) {

    /**
     * Throws ClassCastException unless the payload is a UserProfile.
     */
    override fun convert(data: Any): UserProfile {
        return data as UserProfile
    }

    override fun createCall(): LiveData<ApiResponse<UserProfile>> {
        return source.publicAccountApi.getUserProfile(transactionNo)
    }
}
