/*
 * Retry action, which also leaves the screen through onBackPressed.
 */
package app.more

import net.velrolia.ewallet.ui.more.ChangePasswordActivity

class ChangePasswordRetryCallback(private val activity : ChangePasswordActivity):() -> Unit {
    override fun invoke() {
        activity.onBackPressed()
    }
}
