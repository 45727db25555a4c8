/*
 * Runs on the main thread to update OtpFragment's resend label from a count of seconds. Above one
 * second it shows the formatted remaining time and disables the label. At one or less it enables
 * the label, shows the resend text and cancels the fragment's timer.
 */
package app.auth.otp

import androidx.appcompat.widget.AppCompatTextView
import app.util.formatDuration
import net.velrolia.ewallet.R

class ResendCountdownTask(private val fragment: OtpFragment, private val secondsLeft: Long) :
    Runnable {

    override fun run() {
        // Does nothing when the fragment has no view, for example after its view has been
        // destroyed.
        fragment.view?.let {
            // A value of exactly 1 already counts as finished, so the label switches to "resend"
            // one tick early.
            if (secondsLeft <= 1) {
                fragment.requireView().findViewById<AppCompatTextView>(R.id.vResendInfo).isEnabled =
                    true
                fragment.requireView().findViewById<AppCompatTextView>(R.id.vResendInfo).text =
                    fragment.getString(R.string.lbl_resend_otp)
                fragment.timer?.cancel()
            } else {
                // Every "%s" in the template is replaced with the formatted remaining time.
                fragment.requireView().findViewById<AppCompatTextView>(R.id.vResendInfo).text =
                    fragment.getString(R.string.info_otp_resend)
                        .replace("%s", formatDuration(secondsLeft))
                fragment.requireView().findViewById<AppCompatTextView>(R.id.vResendInfo).isEnabled =
                    false
            }
        }
    }
}
