/*
 * Sends the key to accountApi.deleteCreditCard and hands back whatever string the server returns,
 * null included, without mapping it.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

/**
 * Network-only delete by key. Unlike DeleteCreditCardResource it leaves local rows untouched.
 */
class FetchStringValue(
    private val repository: AppRepository,
    private val key: String,
    appExecutors: AppExecutors
): NetworkOnlyResource<String, String>(appExecutors) {

    override fun processResponse(item: String?): String? = item

    override fun createCall(): LiveData<ApiResponse<String>> {
        return repository.accountApi.deleteCreditCard(key)
    }

}
