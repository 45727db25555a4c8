/*
 * Fetches an InvoiceOrder for a category and subcategory pair from the transaction service,
 * network only. The result types are declared nullable, so a missing order passes through as null.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.net.model.ApiResponse
import app.model.response.InvoiceOrder
import app.core.AppExecutors
import app.network.api.NetworkOnlyResource

//Get Detail Product
class DirectPaymentByTypeResource(private val client: TransactionRepository, private val category: String, private val subcategory: String, appExecutors: AppExecutors) : NetworkOnlyResource<InvoiceOrder?, InvoiceOrder?>(appExecutors) {
    override fun createCall(): LiveData<ApiResponse<InvoiceOrder>> {
        // The call yields a non-null InvoiceOrder type, while the resource's result type is
        // InvoiceOrder?.
        return client.transactionService.getDirectPaymentByType(category, subcategory)
    }

    override fun processResponse(response: InvoiceOrder?): InvoiceOrder? {
        return response
    }
}
