/*
 * Receives the fingerprint dialog's PIN result. Unless the fingerprint was used, it builds an
 * AuthConfig that turns on fingerprint-for-PIN for the activity's phone number and hands it to the
 * callback. A stored config is copied with the new flag, key name and encrypted PIN; otherwise a
 * fresh config is built. Dismissal does nothing.
 */
package app.dashboard

import app.model.AuthConfig
import app.ui.dialog.FingerPrintFragment
import net.velrolia.ewallet.ui.main.MainActivity
import timber.log.Timber

class EncryptionResultCallback(
    private val activity: MainActivity,
    private val callback: (AuthConfig) -> Unit
) :
    FingerPrintFragment.Callback {
    override fun onDismiss() {}

    override fun onPasswordSubmit(encrypt: String, decrypt: String, fingerprintUsed: Boolean) {
        // unless confirmed by fingerprint, enable fingerprint for PIN and keep the encrypted PIN
        Timber.d("enc = $encrypt||dec = ***|$fingerprintUsed")
        Timber.d("NOHP ${activity.phoneNumber}")
        val viewModel = activity._vm
        val conf: AuthConfig? = viewModel.profileRepository.findByPhone(activity.phoneNumber)
        if (!fingerprintUsed) {
            val newConf = if (conf != null) {
                conf.copy(
                    isUsingFingerprintForPin = true,
                    fingerprintForPinKeyName = FingerPrintFragment.keyName,
                    encryptedPin = encrypt
                )
            } else {
                // The positional arguments follow AuthConfig's constructor order: both key-name
                // slots get FingerPrintFragment.keyName, and the encrypted PIN is the ninth
                // argument.
                AuthConfig(
                    activity.phoneNumber,
                    true,
                    FingerPrintFragment.keyName,
                    false,
                    FingerPrintFragment.keyName,
                    true,
                    true,
                    "",
                    encrypt,
                    false,
                    ""
                )
            }
            Timber.d("CONFIG $conf")
            callback(newConf)
        }
    }
}
