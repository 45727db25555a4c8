/*
 * Handles fingerprint results for a fingerprint dialog. An error updates the icon with true;
 * success updates it with false, shows a loading info dialog, then after one second passes the
 * value to callback and dismisses.
 */
package app.ui.dialog

import timber.log.Timber
import android.os.Handler
import app.util.showFragmentInfoDialog
import co.infinum.goldfinger.Error
import co.infinum.goldfinger.Goldfinger

class PinSubmitListener(val dialog: FingerPrintFragment, val callback: (value: String?) -> Unit) : Goldfinger.Callback() {
    override fun onError(error: Error) {
        Timber.d("Encryipt" + error)
        FingerPrintFragment.setFingerprintIcon(dialog, true)
    }

    override fun onSuccess(value: String) {
        FingerPrintFragment.setFingerprintIcon(dialog, false)
        this.dialog.showFragmentInfoDialog("Loading")

        val handler = Handler()
        handler.postDelayed({
            callback(value)
            this.dialog.dismiss()

        }, 1000)
    }
}
