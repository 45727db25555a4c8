/*
 * Sends the amount request to the account API's topUpLimit call via the network-only resource
 * base. The LimitTopUp reply is passed on exactly as received, null included.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.LimitTopUp
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.AmountRequest

internal class TopUpLimitResource(private val repository: AppRepository, private val req: AmountRequest, appExecutors: AppExecutors) : NetworkOnlyResource<LimitTopUp, LimitTopUp>(appExecutors) {

    override fun createCall(): LiveData<ApiResponse<LimitTopUp>> {
        return repository.accountApi.topUpLimit(req)
    }

    override fun processResponse(response: LimitTopUp?): LimitTopUp? {
        return response
    }
}
