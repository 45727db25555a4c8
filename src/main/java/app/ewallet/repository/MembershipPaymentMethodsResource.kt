/*
 * Fetches the payment methods available for a membership code from the transaction service. The
 * PaymentMembership reply is passed straight back, with no caching.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.net.model.ApiResponse
import app.model.response.PaymentMembership
import app.core.AppExecutors
import app.network.api.NetworkOnlyResource

class MembershipPaymentMethodsResource(private val client: TransactionRepository, private val code: String, appExecutors: AppExecutors) : NetworkOnlyResource<PaymentMembership, PaymentMembership>(appExecutors) {
    override fun createCall(): LiveData<ApiResponse<PaymentMembership>> {
        return client.transactionService.getMembershipPaymentMethods(code)
    }

    override fun processResponse(response: PaymentMembership?): PaymentMembership? {
        return response
    }
}
