/*
 * Sends a stored QrCashierPayment to the transaction service's postPaymentOrder, and the
 * ResPayment reply comes back without change; each createCall reuses the request given at
 * construction.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.QrCashierPayment
import app.model.response.ResPayment
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

/**
 * A network-only resource. It posts one QR payment request and returns the
 * response unchanged.
 */
class QrCashierPaymentResource(
    private val service: TransactionRepository,
    private val request: QrCashierPayment,
    appExecutors: AppExecutors
):NetworkOnlyResource<ResPayment, ResPayment>(appExecutors) {

    /**
     * Returns the item as given, so a null reply stays null.
     */
    override fun processResponse(item: ResPayment?): ResPayment? = item

    override fun createCall(): LiveData<ApiResponse<ResPayment>> {
        return service.transactionService.postPaymentOrder(request)
    }

}
