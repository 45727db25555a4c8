/*
 * Network-only resource for one PPOB OneKlik payment: createCall sends the stored request through
 * the transaction service's postPaymentPpobOneklik, and processResponse hands back the ResPayment
 * reply as received.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.ResPayment
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.ReqPaymentPpobOneklik

class PpobOneklikPaymentResource(
    private val service: TransactionRepository,
    private val request: ReqPaymentPpobOneklik,
    appExecutors: AppExecutors
):NetworkOnlyResource<ResPayment, ResPayment>(appExecutors) {

    /**
     * This is an identity pass-through, so a null reply stays null and no field is altered.
     */
    override fun processResponse(item: ResPayment?): ResPayment? = item

    /**
     * Posts the OneKlik request to the transfer status endpoint and returns the response
     * unchanged.
     */
    override fun createCall(): LiveData<ApiResponse<ResPayment>> {
        return service.transactionService.postPaymentPpobOneklik(request)
    }

}
