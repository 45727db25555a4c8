/*
 * Turns a payment result for the renewal screen into a success dialog whose home action returns
 * the user to MainActivity. Any status other than the exact string "PAID" is ignored.
 */
package app.membership

import app.model.response.ResPayment
import app.ui.dialog.MembershipSuccessDialog
import net.velrolia.ewallet.ui.membership.RenewalMercyActivity

class RenewalMembershipPaymentCallback(private val activity: RenewalMercyActivity):(ResPayment) -> Unit {
    override fun invoke(result: ResPayment) {
        if (result.status == "PAID"){

            MembershipSuccessDialog.showDialog(
                    result.paymentMethod,
                    "Renewal Membership W211",
                    activity.amount,
                    activity.supportFragmentManager,
                    "",
                    RenewalMercyHomeCallback(activity))
        }
    }
}
