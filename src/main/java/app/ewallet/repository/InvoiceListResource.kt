/*
 * Loads the invoice list from the transaction service on each request and returns it unchanged.
 * Nothing is cached, so a null reply stays null.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.net.model.ApiResponse
import app.model.response.InvoiceOrder
import app.core.AppExecutors
import app.network.api.NetworkOnlyResource

class InvoiceListResource(private val client: TransactionRepository, appExecutors: AppExecutors) : NetworkOnlyResource<List<InvoiceOrder>, List<InvoiceOrder>>(appExecutors) {
    override fun createCall(): LiveData<ApiResponse<List<InvoiceOrder>>> {
        return client.transactionService.getInvoiceList()
    }

    override fun processResponse(response: List<InvoiceOrder>?): List<InvoiceOrder>? {
        return response
    }
}
