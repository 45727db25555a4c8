/*
 * Fetches payment details for the given code from the transaction service and returns the
 * ResInvoice reply unchanged. It goes to the network only.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.net.model.ApiResponse
import app.model.response.ResInvoice
import app.core.AppExecutors
import app.network.api.NetworkOnlyResource

class PaymentInvoiceResource(private val client: TransactionRepository, private val code: String, appExecutors: AppExecutors) : NetworkOnlyResource<ResInvoice, ResInvoice>(appExecutors) {
    override fun createCall(): LiveData<ApiResponse<ResInvoice>> {
        return client.transactionService.getPaymentDetail(code);
    }

    override fun processResponse(response: ResInvoice?): ResInvoice? {
        return response
    }
}
