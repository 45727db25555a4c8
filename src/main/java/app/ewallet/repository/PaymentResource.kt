/*
 * Posts a payment request through the PPOB service's postPayment call via the network-only
 * resource base. The PaymentPpob reply is handed back untouched, null included.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.PaymentPpob
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.ReqPaymentPpob

internal class PaymentResource(private val repository: PpobRepository, private val req: ReqPaymentPpob, appExecutors: AppExecutors) : NetworkOnlyResource<PaymentPpob, PaymentPpob>(appExecutors) {

    override fun createCall(): LiveData<ApiResponse<PaymentPpob>> {
        return repository.ppobService.postPayment(req)
    }

    override fun processResponse(response: PaymentPpob?): PaymentPpob? {
        return response
    }
}
