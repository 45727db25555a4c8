/*
 * Runs when a linked OneKlik account is chosen on PaymentActivity2. It first stores the account on
 * the activity. If the invoice is under the minimum, it shows an info dialog; otherwise it opens
 * the PIN dialog, whose PaymentSubmitLambda callback submits the payment.
 */
package app.payment.callbacks

import app.model.response.ResAccountOneClick
import app.payment.callbacks.PaymentSubmitLambda
import app.ui.dialog.AlertDialogs
import app.ui.dialog.PinDialog3
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.payment.PaymentActivity2

class PaymentCheckAction(
    private val activity: PaymentActivity2,
    private val paymentMethod: ResAccountOneClick
) :
    () -> Unit {
    override fun invoke() {
        // This is set before the invoice check, so the activity keeps the choice even when the
        // amount is refused or no invoice is loaded.
        activity.linkedAccount = paymentMethod
        activity.invoice?.let { order ->
            if (order.totalAmount < 10000) {
                AlertDialogs.openDialogWithPositive(
                    AlertDialogs.AlertType.INFO,
                    AlertDialogs.AlertStyle.DEFAULT,
                    "Info",
                    activity.getString(R.string.lbl_min_oneklik_transaction),
                    activity.getString(R.string.lbl_oke),
                    activity.supportFragmentManager
                ) {}
            } else {
                PinDialog3.show(
                    activity.supportFragmentManager,
                    PaymentSubmitLambda(
                        activity,
                        paymentMethod,
                        order
                    ),
                    null
                )
            }
        }
    }
}
