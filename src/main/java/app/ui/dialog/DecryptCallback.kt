/*
 * Handles the result of a Goldfinger fingerprint decryption. On error it passes true to the
 * owner's fingerprint icon setter and logs the error with the source. On success it passes false,
 * then after one second closes the owner and shows a Loading info dialog. After two more seconds
 * it hands the decrypted value to the callback.
 */
package app.ui.dialog

import android.os.Handler
import app.util.showFragmentInfoDialog
import co.infinum.goldfinger.Error
import co.infinum.goldfinger.Goldfinger
import timber.log.Timber

class DecryptCallback(private val owner: FingerPrintFragment, private val source: String, private val callback : (String) -> Unit): Goldfinger.Callback() {
  override fun onError(error: Error) {
    FingerPrintFragment.setFingerprintIcon(owner, true)
    Timber.d("Decript Error:$error:$source")
  }

  override fun onSuccess(value: String) {
    FingerPrintFragment.setFingerprintIcon(owner, false)
    Timber.d("Decript$value")
    Handler().postDelayed({onDelayedSuccess(owner,callback, value)}, 1000)
  }

  private fun onDelayedSuccess(owner: FingerPrintFragment, callback: (String) -> Unit, value: String) {
    // The isAdded check skips the dismissal for an owner that is no longer attached. Allowing
    // state loss lets the dismissal run even after state has been saved.
    if (owner.isAdded) owner.dismissAllowingStateLoss()
    owner.showFragmentInfoDialog("Loading")
    Handler().postDelayed({ invokeCallback ( callback,value) }, 2000)
  }

  private fun invokeCallback(callback: (String) -> Unit, value: String) {
    callback(value)
  }



}
