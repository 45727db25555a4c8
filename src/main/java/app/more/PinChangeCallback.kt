/*
 * Handles the fingerprint dialog's result while the PIN is being changed. In encrypt mode it marks
 * the saved auth config for the session's phone as using fingerprint for the PIN, stores the key
 * name and encrypted PIN, saves it, and then calls onSuccess; decrypt mode does nothing.
 */
package app.more

import app.core.SessionManager
import app.ui.dialog.FingerPrintFragment
import net.velrolia.ewallet.ui.more.ChangePINActivity

class PinChangeCallback(
        private val activity: ChangePINActivity,
        private val onSuccess: () -> Unit
) : FingerPrintFragment.Callback {

    override fun onPasswordSubmit(enc: String, dec: String, isDecryptMode: Boolean) {

        if (!isDecryptMode) {

            val phone = SessionManager.instance.getNoHp()
            // Requires a saved config for this phone: the !! throws if findByPhone returns null.
            val authConfig = activity._vm.passwordRepository.findByPhone(phone)!!.copy(
                    isUsingFingerprintForPin = true,
                    fingerprintForPinKeyName = FingerPrintFragment.keyName,
                    encryptedPin = enc
            )

            activity._vm.passwordRepository.saveData(authConfig)

            onSuccess()
        }
    }

    override fun onDismiss() {
    }

}
