/*
 * Turns the fingerprint dialog's result on the settings screen into an updated auth config for the
 * session's phone and passes it to the supplied callback. onDismiss clears the activity's
 * password-listener flag and starts observing the config again.
 */
package app.more

import app.core.SessionManager
import app.model.AuthConfig
import app.ui.dialog.FingerPrintFragment
import net.velrolia.ewallet.ui.more.SettingActivity
import timber.log.Timber

class SettingPasswordCallback(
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

    // Encrypt mode turns on fingerprint for the password, storing the dialog's key name, the
    // encrypted value and the secret key saved for this phone; decrypt mode only turns the flag
    // off. Both branches need an existing config, and encrypt mode also needs a saved user with a
    // secret key, or a !! throws.
    val newConfig = if (!isDecryptMode) {
      Timber.d("Encrypt")
      val id =
        activity.viewModel.cardRepository.savedUserDao.getByToken(SessionManager.instance.getNoHp())?.secretKey!!
      oldConfig!!.copy(
          isUsingFingerprintForPassword = true,
          fingerprintForPasswordKeyName = FingerPrintFragment.keyName,
          encryptedPassword = encrypt,
          secretKey = id
      )
    } else {
      Timber.d("Decryt")
      oldConfig!!.copy(
          isUsingFingerprintForPassword = false
      )
    }

    callback(newConfig)
  }

  override fun onDismiss() {
    Timber.d("onKeyInvalidated")
    activity.fpPasswordListenerActive = false
    activity.observeConfig()
  }
}
