package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.BalanceHistory
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.ReqOtpOneKlik

/**
 * Network-only balance history query. The request is sent as given and the response is returned
 * unchanged.
 */
class FetchBalanceHistory(
    private val service: TransactionRepository,
    private val request: ReqOtpOneKlik,
    appExecutors: AppExecutors
):NetworkOnlyResource<BalanceHistory, BalanceHistory>(appExecutors) {

    override fun processResponse(item: BalanceHistory): BalanceHistory = item

    override fun createCall(): LiveData<ApiResponse<BalanceHistory>> {
        return service.transactionService.getBalanceHistory(request)
    }

}
