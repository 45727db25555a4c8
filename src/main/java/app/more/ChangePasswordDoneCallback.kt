/*
 * Done action of the change-password screen; it leaves through onBackPressed.
 */
package app.more

import net.velrolia.ewallet.ui.more.ChangePasswordActivity

class ChangePasswordDoneCallback(private val activity : ChangePasswordActivity):() -> Unit {
    override fun invoke() {
        activity.onBackPressed()
    }
}
