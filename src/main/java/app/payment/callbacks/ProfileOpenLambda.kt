/*
 * Callback that opens the profile screen from the membership payment selection screen when
 * invoked.
 */
package app.payment.callbacks

import net.velrolia.ewallet.ui.more.ProfileActivity
import net.velrolia.ewallet.ui.payment.SelectPaymentMembershipActivity

internal class ProfileOpenLambda(val activity: SelectPaymentMembershipActivity) : () -> Unit {
    override fun invoke() {
        ProfileActivity.start(activity)
    }
}
