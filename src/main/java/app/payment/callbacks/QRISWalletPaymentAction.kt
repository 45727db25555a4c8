/*
 * Callback that selects the wallet as the payment method, updates the method view to show it and
 * refreshes the next button state.
 */
package app.payment.callbacks

import app.model.types.PaymentMethod
import net.velrolia.ewallet.ui.payment.QRQRISCashierActivity

class QRISWalletPaymentAction(private val activity: QRQRISCashierActivity) : () -> Unit {
    override fun invoke() {
        activity.paymentMethod = PaymentMethod.WALLET
        QRQRISCashierActivity.updatePaymentMethodView(activity, PaymentMethod.WALLET)
        activity.updateNextButtonState()
    }
}
