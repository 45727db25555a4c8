/*
 * Close action of the change-password screen; it also just calls onBackPressed.
 */
package app.more

import net.velrolia.ewallet.ui.more.ChangePasswordActivity

class ChangePasswordCloseCallback(private val activity : ChangePasswordActivity):() -> Unit {
    override fun invoke() {
        activity.onBackPressed()
    }
}
