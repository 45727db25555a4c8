/*
 * Starts a password change. It collects the session's noHp value and the new password, then opens
 * a verification dialog of type PASSWORD_CHANGE. The dialog, not this callback, carries the
 * password onward and reports the outcome to ChangePasswordListener.
 */
package app.more

import com.google.android.material.textfield.TextInputEditText
import app.util.ViewIds
import app.core.SessionManager
import app.ui.dialog.FingerPrintFragment
import net.velrolia.ewallet.ui.more.ChangePasswordActivity

class ChangePasswordSubmitCallback(private val activity: ChangePasswordActivity):() -> Unit {
    override fun invoke() {
        val userId = SessionManager.getInstance().noHp
        val manager = activity.supportFragmentManager
        // The field text is read when the callback runs, so edits made after the dialog opens are
        // not included.
        val passwd = activity.findViewById<TextInputEditText>(ViewIds.vINewPassword).text.toString()

        FingerPrintFragment.showDialog(userId,
                manager,
                ChangePasswordListener(activity),
                FingerPrintFragment.Type.PASSWORD_CHANGE,
                passwd,
                "")
    }
}
