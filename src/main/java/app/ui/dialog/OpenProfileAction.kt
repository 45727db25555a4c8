/*
 * Opens the profile screen from the payment dialog's host activity.
 */
package app.ui.dialog

import net.velrolia.ewallet.ui.more.ProfileActivity

class OpenProfileAction(val fragment:GlobalPaymentDialog):() -> Unit{
    override fun invoke() {
        ProfileActivity.start(fragment.requireActivity())
    }
}
