/*
 * Posts a QRIS payment request built by the caller to transactionService. It returns the
 * ResPayment reply unchanged and saves nothing locally.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.ResPayment
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.ReqPaymentQRIS

class QrisPaymentResource(
    private val service: TransactionRepository,
    private val request: ReqPaymentQRIS,
    appExecutors: AppExecutors
):NetworkOnlyResource<ResPayment?, ResPayment?>(appExecutors) {

    override fun processResponse(item: ResPayment?): ResPayment? = item

    override fun createCall(): LiveData<ApiResponse<ResPayment>> {
        return service.transactionService.postPaymentQris(request)
    }

}
