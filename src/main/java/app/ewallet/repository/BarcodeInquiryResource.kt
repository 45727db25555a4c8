/*
 * Requests a barcode inquiry invoice for one account id from TransactionRepository's
 * transactionService. It passes the ResInvoice through as received and stores nothing.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.ResInvoice
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

class BarcodeInquiryResource(
    private val service: TransactionRepository,
    private val accountId: String,
    appExecutors: AppExecutors
):NetworkOnlyResource<ResInvoice, ResInvoice>(appExecutors) {

    override fun processResponse(item: ResInvoice?): ResInvoice? = item

    override fun createCall(): LiveData<ApiResponse<ResInvoice>> {
        // accountId is sent exactly as given at construction.
        return service.transactionService.getBarcodeInquiry(accountId)
    }

}
