/*
 * Callback that, when invoked, calls requestKasbonPin on the payment screen with the stored
 * membership list.
 */
package app.payment.callbacks

import app.model.membership.MembershipList
import net.velrolia.ewallet.ui.payment.PaymentActivity2

internal class RetryPaymentLambda(val activity: PaymentActivity2,
                                  val request: MembershipList) : () -> Unit {
    override fun invoke() {
        activity.requestKasbonPin(request)
    }
}
