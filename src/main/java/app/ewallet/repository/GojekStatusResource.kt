/*
 * Fetches the Gojek status for one account id from transactionService. The reply, or null, is
 * returned without mapping or storage.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.GojekStatus
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

class GojekStatusResource(
    private val service: TransactionRepository,
    private val accountId: String,
    appExecutors: AppExecutors
):NetworkOnlyResource<GojekStatus?, GojekStatus?>(appExecutors) {

    override fun processResponse(item: GojekStatus?): GojekStatus? = item

    override fun createCall(): LiveData<ApiResponse<GojekStatus>> {
        return service.transactionService.getGojekStatus(accountId)
    }

}
