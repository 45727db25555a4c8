/*
 * Submits a wallet payment and reduces the ResPayment reply to a Boolean that tells whether it
 * came back paid. createCall picks the endpoint from the runtime type of the PaymentMethodRequest,
 * and convert then compares the reply's status with PaymentStatus.PAID. Nothing is stored locally.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.types.PaymentStatus
import app.model.response.ResPayment
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.PaymentMethodRequest
import app.network.request.ReqPaymentDirectInvoiceWallet
import app.network.request.ReqPaymentDynamicWallet
import app.network.request.ReqPaymentMercyWallet
import app.network.request.ReqPaymentOrderWallet
import app.network.request.ReqPaymentWebOrderWallet
import app.network.request.WalletCashierRequest
import app.payment.support.EmptyLiveData

class PaymentStatusResource(
    private val request: PaymentMethodRequest,
    private val repository: TransactionRepository,
    appExecutors: AppExecutors) : NetworkOnlyResource<Boolean, ResPayment>(appExecutors) {

    /**
     * Returns true only when the status equals PaymentStatus.PAID.status; every other status gives
     * false.
     */
    override fun convert(data: Any): Boolean {
        var r = data as ResPayment?
        if (r == null) {
            return false
        } else {
            return r!!.status == PaymentStatus.PAID.status
        }
    }

    override fun createCall(): LiveData<ApiResponse<ResPayment>> {
        // Branches are tested from top to bottom, so a request that matches several types takes
        // the first one. A request of any unlisted type gets EmptyLiveData.empty(), and no
        // transactionService call is made.
        return when(request) {
            is ReqPaymentOrderWallet -> repository.transactionService.postPaymentSettings(request)
            is ReqPaymentDynamicWallet -> repository.transactionService.postPaymentOptions(request)
            is WalletCashierRequest -> repository.transactionService.postPaymentSimple(request)
            is ReqPaymentDirectInvoiceWallet -> repository.transactionService.postPaymentDirectInvoiceWallet(request)
            is ReqPaymentWebOrderWallet -> repository.transactionService.postPaymentWebOrderWallet(request)
            is ReqPaymentMercyWallet -> repository.transactionService.postPaymentMercyWallet(request)
            else -> EmptyLiveData.empty()
        }
    }
}
