package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.InvoiceOrder
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

/**
 * req is passed straight to getPpobStatus; the invoice order is returned as received, null
 * included.
 */
internal class PpobStatusResource(private val repository: TransactionRepository, private val req: String, appExecutors: AppExecutors) : NetworkOnlyResource<InvoiceOrder?, InvoiceOrder?>(appExecutors) {

    override fun createCall(): LiveData<ApiResponse<InvoiceOrder>> {
        return repository.transactionService.getPpobStatus(req)
    }

    override fun processResponse(response: InvoiceOrder?): InvoiceOrder? {
        return response
    }
}
