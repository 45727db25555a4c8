/*
 * Updates an OTP dialog's resend text for one countdown tick, with the remaining seconds fixed
 * when the object is built. With more than one second left, it shows the formatted time, hides the
 * resend button and disables the info text. At one second or less, it enables the info text, shows
 * the button and cancels the owner's timer.
 */
package app.ui.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.util.formatDuration
import net.velrolia.ewallet.R

class ResendCountdown2(
    private val owner: OtpDialog,
    private val secondsLeft: Long
) : Runnable {

    override fun run() {

        // update only while the view is available
        if (owner.view == null) return

        // For example, secondsLeft of 1 or 0 ends the countdown, while 2 still shows the time
        // left.
        if (secondsLeft <= 1) {

            // show resend info
            owner.requireView().findViewById<AppCompatTextView>(R.id.vResendInfo).run {
                isEnabled = true
                text = owner.getString(R.string.info_not_received_otp)
            }
            owner.requireView().findViewById<AppCompatTextView>(R.id.vBtnResendOtp).run {
                visibility = View.VISIBLE
            }

            // stop timer
            owner.timer?.cancel()

        } else {

            // update text
            owner.requireView().findViewById<AppCompatTextView>(R.id.vResendInfo).text =
                owner.getString(R.string.info_otp_resend).replace("%s", secondsLeft.formatDuration())
            owner.requireView().findViewById<AppCompatTextView>(R.id.vBtnResendOtp).visibility = View.GONE

            // disable resend info
            owner.requireView().findViewById<AppCompatTextView>(R.id.vResendInfo).isEnabled = false
        }
    }
}
