package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

/**
 * Requests a code for key from accountApi; the result is returned as a String, not cached.
 */
class CheckPassstoreAmountResource(
    private val source: AppRepository,
    private val key: String,
    appExecutors: AppExecutors) : NetworkOnlyResource<String, String>(appExecutors){

    override fun convert(data: Any): String {
        return data as String
    }

    override fun createCall(): LiveData<ApiResponse<String>> {
        return source.accountApi.checkPassstoreAmount(key)
    }
}
