/*
 * Reacts to fingerprint scan outcomes for a PIN dialog. On an error it shows the error text and
 * vibrates for 200 ms. A LOCKOUT error swaps to the second error text and an error icon, and that
 * state stays; any other error hides the text again after 1.5 s. On success it shows the accepted
 * icon, and after 1 s it passes the data to the dialog's callback and dismisses the dialog.
 */
package app.ui.dialog

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import co.infinum.goldfinger.Error
import co.infinum.goldfinger.Goldfinger
import net.velrolia.ewallet.R
import timber.log.Timber

class FingerprintCallback(private val owner: PinDialog3) : Goldfinger.Callback() {

    override fun onError(error: Error?) {
        Timber.e("Error :$error")
        owner.requireView().findViewById<AppCompatTextView>(R.id.vErroDesc).visibility = View.VISIBLE
        val v = owner.context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION") v.vibrate(200)
        }

        // The check compares the string form, so a null error becomes the text null and takes the
        // else branch.
        if (error.toString() == "LOCKOUT") {
            owner.requireView().findViewById<AppCompatTextView>(R.id.vErroDesc).visibility = View.GONE
            owner.requireView().findViewById<AppCompatTextView>(R.id.vErroDesc2).visibility = View.VISIBLE
            owner.requireView().findViewById<AppCompatImageView>(R.id.vIconFingerprint)
                .setImageResource(R.drawable.fingerprint_error)
        } else {
            Handler().postDelayed({
                dismissError(
                    owner
                )
            }, 1500)
        }
    }

    override fun onSuccess(data: String?) {
        owner.requireView().findViewById<AppCompatImageView>(R.id.vIconFingerprint)
            .setImageResource(R.drawable.fingerprint_oke)

        owner.requireView().findViewById<AppCompatTextView>(R.id.vErroDesc).visibility = View.GONE

        Handler().postDelayed({
            notifyAndDismiss(
                owner, data
            )
        }, 1000)
    }

    private companion object {
        private fun notifyAndDismiss(owner: PinDialog3, data: String?) {
            // data.toString turns a null result into the text null rather than passing null on.
            owner.callback(data.toString())
            // isAdded skips the dismiss if the dialog left its FragmentManager during the 1 s
            // delay; the state-loss variant still allows dismissing after state was saved.
            if (owner.isAdded) owner.dismissAllowingStateLoss()
        }

        private fun dismissError(owner: PinDialog3) {
            // The nullable view lookup makes this delayed call do nothing if the view is gone by
            // then.
            owner.view?.findViewById<AppCompatTextView>(R.id.vErroDesc)?.visibility = View.GONE
        }
    }

}
