/*
 * Handles the fingerprint dialog's result on the password-change screen. A successful result
 * updates the stored profile for the session phone number to use fingerprint for the password,
 * saves it, and shows a success dialog whose button sends the activity back through the nested
 * BackPressAction. Dismissing the dialog does nothing.
 */
package app.more

import app.core.SessionManager
import app.ui.dialog.AlertDialogs
import app.ui.dialog.FingerPrintFragment
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.more.ChangePasswordActivity

class ChangePasswordListener(val activity: ChangePasswordActivity) : FingerPrintFragment.Callback {

    override fun onPasswordSubmit(encrypt: String, decrypt: String, failed: Boolean) {
        // A failed fingerprint attempt leaves the profile unchanged and shows no dialog.
        if (failed) return
        val noHp = SessionManager.getInstance().noHp

        // The !! throws if no profile exists for the session phone number; copy keeps every other
        // field and records the dialog's key name and the encrypted password.
        val hp = activity._vm.profileRepository.findByPhone(noHp)!!.copy(
            isUsingFingerprintForPassword = true,
            fingerprintForPasswordKeyName = FingerPrintFragment.keyName,
            encryptedPassword = encrypt
        )
        activity._vm.profileRepository.saveData(hp)
        AlertDialogs.openDialogWithPositive(
            AlertDialogs.AlertType.SUCCESS,
            AlertDialogs.AlertStyle.DEFAULT,
            activity.getString(R.string.lbl_success),
            activity.getString(R.string.info_success_change_finger),
            activity.getString(R.string.lbl_close),
            activity.supportFragmentManager,
            BackPressAction(activity)
        )
    }

    override fun onDismiss() {

    }

    class BackPressAction(val activity: ChangePasswordActivity) : () -> Unit {
        override fun invoke() {
            activity.onBackPressed()
        }
    }
}
