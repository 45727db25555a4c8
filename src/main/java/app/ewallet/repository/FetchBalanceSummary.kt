/*
 * Fetches the balance from accountApi and maps the response Balance to the app.model Balance.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.Balance
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

class FetchBalanceSummary(
    private val repository: AppRepository,
    appExecutors: AppExecutors
):NetworkOnlyResource<Balance?, app.model.response.Balance?>(appExecutors) {

    /**
     * A null body maps to null. Only balance, limit, currentTransaction and pointBalance are
     * carried over, in that constructor order.
     */
    override fun processResponse(item: app.model.response.Balance?): Balance? = item.let {
        if (it == null) null else Balance(it.balance, it.limit, it.currentTransaction, it.pointBalance)
    }

    override fun createCall(): LiveData<ApiResponse<app.model.response.Balance>> {
        return repository.accountApi.getBalance()
    }

}
