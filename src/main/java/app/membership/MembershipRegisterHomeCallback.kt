/*
 * Sends the user from the membership registration screen back to the main screen by launching
 * MainActivity.
 */
package app.membership

import net.velrolia.ewallet.ui.main.MainActivity
import net.velrolia.ewallet.ui.membership.MembershipRegisterActivity

class MembershipRegisterHomeCallback(private val activity: MembershipRegisterActivity):() -> Unit {
    override fun invoke() {
        MainActivity.launch(activity)
    }
}
