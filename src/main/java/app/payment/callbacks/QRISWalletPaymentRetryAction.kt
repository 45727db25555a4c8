/*
 * Retry callback that resets the payment method to the wallet, redraws the method view and
 * re-evaluates the next button, the same steps as the wallet selection action.
 */
package app.payment.callbacks

import app.model.types.PaymentMethod
import net.velrolia.ewallet.ui.payment.QRQRISCashierActivity

class QRISWalletPaymentRetryAction(private val activity: QRQRISCashierActivity) : () -> Unit {
    override fun invoke() {
        activity.paymentMethod = PaymentMethod.WALLET
        QRQRISCashierActivity.updatePaymentMethodView(activity, PaymentMethod.WALLET)
        activity.updateNextButtonState()
    }
}
