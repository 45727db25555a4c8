/*
 * Returns the user from the event membership payment screen to the main screen by launching
 * MainActivity.
 */
package app.membership

import net.velrolia.ewallet.ui.main.MainActivity
import net.velrolia.ewallet.ui.membership.PaymentEventMembershipActivity

class EventMembershipHomeCallback(private val activity: PaymentEventMembershipActivity):() -> Unit {
    override fun invoke() {
        MainActivity.launch(activity)
    }
}
