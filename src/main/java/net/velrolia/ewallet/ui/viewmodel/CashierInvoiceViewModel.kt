/*
 * Wraps three transaction-service calls as LiveData for the cashier invoice screen. Each public
 * method builds its call and passes it to request. request wraps the call in a NetworkOnlyResource
 * and returns that resource's result. Nothing is cached, and each method call creates a new
 * resource.
 */
package net.velrolia.ewallet.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.ewallet.repository.TransactionRepository
import app.model.response.ResInvoice
import app.model.response.ResPayment
import app.model.response.StoreInfo
import app.model.types.PaymentMethod
import app.net.model.ApiResponse
import app.net.model.ApiResponse2
import app.network.api.NetworkOnlyResource
import app.network.request.ReqGlobalPayment

/**
 * The cashier invoice screen's lookups (store, invoice) and its pay-later payment, each a
 * network-only request through the transaction API.
 */
class CashierInvoiceViewModel(application: Application) : AndroidViewModel(application) {

    val repository = TransactionRepository(application, AppExecutors.instance)

    fun getStore(storeId: String): LiveData<ApiResponse2<StoreInfo>> =
        request { repository.transactionService.getStoreByCode(storeId) }

    fun getInvoice(transactionNo: String): LiveData<ApiResponse2<ResInvoice>> =
        request { repository.transactionService.getPaymentDetail(transactionNo) }

    /** Pays the store's invoice with the pay-later limit. */
    fun payInvoice(transactionNo: String, storeId: String): LiveData<ApiResponse2<ResPayment>> {
        // Both identifiers come straight from the caller; only the payment option is fixed here.
        val payment = ReqGlobalPayment().apply {
            this.transactionNo = transactionNo
            this.storeId = storeId
            paymentOptionName = PaymentMethod.TOK_TOK_PAY_LATER.method
        }
        return request { repository.transactionService.postPaymentByTransfer(payment) }
    }

    /**
     * The caller's lambda is not run here; it runs only when the resource calls createCall.
     */
    private fun <T> request(call: () -> LiveData<ApiResponse<T>>): LiveData<ApiResponse2<T>> =
        object : NetworkOnlyResource<T, T>(AppExecutors.instance) {
            override fun createCall(): LiveData<ApiResponse<T>> = call()
        }.result
}
