/*
 * Passes the entered PIN to the lock screen's verifyPin together with the localized invalid-PIN
 * message.
 */
package app.more

import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.more.LockScreenActivty

class LockScreenPinCallback(private val activity : LockScreenActivty):(String) -> Unit {
    override fun invoke(pin: String) {
        activity.verifyPin(pin, activity.getString(R.string.info_invalid_pin))
    }
}
