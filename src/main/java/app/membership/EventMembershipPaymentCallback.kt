/*
 * Turns a payment result for the event membership screen into a success dialog; the dialog's home
 * action sends the user back to MainActivity.
 */
package app.membership

import app.model.response.ResPayment
import app.ui.dialog.MembershipSuccessDialog
import net.velrolia.ewallet.ui.membership.PaymentEventMembershipActivity

class EventMembershipPaymentCallback(private val activity: PaymentEventMembershipActivity):(ResPayment) -> Unit {
    override fun invoke(result: ResPayment) {
        // Only the exact, case-sensitive status "PAID" opens the dialog, so any other status, such
        // as "paid" or a pending one, does nothing here.
        if (result.status == "PAID"){

            MembershipSuccessDialog.showDialog(
                    result.paymentMethod,
                    "Event Membership W211",
                    activity.amount,
                    activity.supportFragmentManager,
                    "",
                    EventMembershipHomeCallback(activity))
        }
    }
}
