/*
 * Turns the fingerprint dialog's result on the settings screen into a PIN auth config for the
 * session's phone and passes it to the supplied callback. onDismiss clears the activity's
 * PIN-listener flag and starts observing the config again.
 */
package app.more

import app.core.SessionManager
import app.model.AuthConfig
import app.ui.dialog.FingerPrintFragment
import net.velrolia.ewallet.ui.more.SettingActivity
import timber.log.Timber

class SettingPinChangeCallback(
    private val activity: SettingActivity,
    private val callback: (AuthConfig) -> Unit
) : FingerPrintFragment.Callback {

  override fun onPasswordSubmit(
    encrypt: String,
    decrypt: String,
    isDecryptMode: Boolean
  ) {
    Timber.d("enc = ***||dec = ***|$isDecryptMode")
    val oldConfig = activity.viewModel.findUser(SessionManager.instance.getNoHp())

    // A missing config is not an error here: a new AuthConfig keyed by the session's phone is
    // built instead. For example, enabling for the first time yields noHp set, the flag true, the
    // key name and the encrypted PIN, with every other field at its default.
    val newConfig = if (!isDecryptMode) {
      oldConfig?.copy(
          isUsingFingerprintForPin = true,
          fingerprintForPinKeyName = FingerPrintFragment.keyName, encryptedPin = encrypt
      )
          ?: AuthConfig(
              noHp = SessionManager.instance.getNoHp(),
              isUsingFingerprintForPin = true,
              fingerprintForPinKeyName = FingerPrintFragment.keyName, encryptedPin = encrypt
          )
    } else {
      // Disabling also works without a saved config and produces a new config with only noHp set
      // and the flag false.
      oldConfig?.copy(

          isUsingFingerprintForPin = false

      ) ?: AuthConfig(
          noHp = SessionManager.instance.getNoHp(),
          isUsingFingerprintForPin = false
      )
    }
    callback(newConfig)
  }

  override fun onDismiss() {
    Timber.d("onKeyInvalidated")
    activity.fpPinListenerActive = false
    activity.observeConfig()
  }
}
