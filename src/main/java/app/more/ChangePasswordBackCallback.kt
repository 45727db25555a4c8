/*
 * Back action of the change-password screen; it delegates to the activity's onBackPressed.
 */
package app.more

import net.velrolia.ewallet.ui.more.ChangePasswordActivity

class ChangePasswordBackCallback(private val activity : ChangePasswordActivity):() -> Unit {
    override fun invoke() {
        activity.onBackPressed()
    }
}
