/*
 * Reacts to fingerprint scan results for a FingerprintAuthDialog by updating its views. One error
 * kind briefly swaps the description to an error text and colour, which are restored a second
 * later. A success shows a tick image, then after a second passes the result to the dialog's
 * onResult and closes it.
 */
package app.ui.dialog

import android.graphics.Color
import android.os.Handler
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import co.infinum.goldfinger.Error
import co.infinum.goldfinger.Goldfinger
import net.velrolia.ewallet.R
import timber.log.Timber

class FingerprintListener(
        private val fragment:FingerprintAuthDialog): Goldfinger.Callback() {
    override fun onError(error: Error?) {
        Timber.d("Error :$error")

        // Any other error, including null, is only logged and leaves the views untouched.
        when(error?.ordinal){
            // only this error kind shows a hint, which is reset after a second
            15 -> {
                fragment.view?.findViewById<AppCompatTextView>(R.id.descFp)!!.setTextColor(Color.parseColor("#a62e11"))
                fragment.view?.findViewById<AppCompatTextView>(R.id.descFp)!!.text = fragment.getString(R.string.info_error_auth_fingerprint)
                Handler().postDelayed({ resetDescription(fragment) }, 1000)
            }
        }
    }

    override fun onSuccess(result: String?) {
        fragment.view?.findViewById<AppCompatImageView>(R.id.imgFp)!!.setImageResource(R.drawable.fp_tick)

        // The tick stays on screen for one second before the result is delivered.
        Handler().postDelayed({finishWithResult(result, fragment)},1000)

    }

    companion object {

        private fun resetDescription(fragment: FingerprintAuthDialog) {
            // Returns quietly if the view is already gone when the delayed reset runs.
            val descFp = fragment.view?.findViewById<AppCompatTextView>(R.id.descFp) ?: return
            descFp.setTextColor(Color.parseColor("#707070"))
            descFp.text = fragment.getString(R.string.lbl_login_desc_fp)

        }

        private fun finishWithResult(result: String?, fragment: FingerprintAuthDialog) {
            // A null result closes the dialog without calling onResult.
            result?.let { fragment.onResult?.invoke(it) }
            // The isAdded check skips dismissal if the fragment left its manager during the delay;
            // allowing state loss lets it close even after state was saved.
            if (fragment.isAdded) fragment.dismissAllowingStateLoss()

        }

    }
}
