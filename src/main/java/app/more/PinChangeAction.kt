/*
 * When invoked, opens the fingerprint dialog in PIN_CHANGE mode for the session phone number,
 * passing the given PIN and wrapping the supplied callback in a PinChangeCallback for the dialog's
 * result.
 */
package app.more

import app.core.SessionManager
import app.ui.dialog.FingerPrintFragment
import net.velrolia.ewallet.ui.more.ChangePINActivity

class PinChangeAction(
    val activity: ChangePINActivity,
    val pin: String,
    val callback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        val noHp = SessionManager.getInstance().noHp
        val fm = activity.supportFragmentManager
        FingerPrintFragment.showDialog(
            noHp,
            fm,
            PinChangeCallback(activity, callback),
            FingerPrintFragment.Type.PIN_CHANGE,
            "",
            pin
        )
    }
}
