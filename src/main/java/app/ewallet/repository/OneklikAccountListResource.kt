/*
 * Loads the Oneklik account list from the account API through the network-only resource base. Both
 * the list and each of its entries may be null, and they are returned exactly as received.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.ResAccountOneClick
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

internal class OneklikAccountListResource(private val repository: AppRepository, appExecutors: AppExecutors) : NetworkOnlyResource<List<ResAccountOneClick?>?, List<ResAccountOneClick?>?>(appExecutors) {

    override fun createCall(): LiveData<out ApiResponse<List<ResAccountOneClick?>?>> {
        return repository.accountApi.getOneklikInquiry()
    }

    override fun processResponse(response: List<ResAccountOneClick?>?): List<ResAccountOneClick?>? {
        return response
    }
}
