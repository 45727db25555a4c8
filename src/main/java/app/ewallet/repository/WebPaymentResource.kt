/*
 * Fetches the web payment invoice order for an account id and a date string from
 * transactionService and returns it unchanged.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.InvoiceOrder
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

class WebPaymentResource(
    private val service: TransactionRepository,
    private val accountId: String,
    private val date: String,
    appExecutors: AppExecutors
):NetworkOnlyResource<InvoiceOrder, InvoiceOrder>(appExecutors) {

    override fun processResponse(item: InvoiceOrder?): InvoiceOrder? = item

    override fun createCall(): LiveData<ApiResponse<InvoiceOrder>> {
        // date is passed on as the caller's string, with no parsing or format check here.
        return service.transactionService.getWebPayment(accountId, date)
    }

}
