/*
 * Updates the resend label on a ForgotPasswordOtpFragment's view for one fixed remaining-seconds
 * value. Above one second, the label is disabled and shows the formatted countdown. At one second
 * or less, it is enabled with the resend text and the fragment's otpTimer is cancelled.
 */
package app.forgetpassword

import androidx.appcompat.widget.AppCompatTextView
import app.util.formatDuration
import net.velrolia.ewallet.R

class ResendCountdownTask(
    private val fragment: ForgotPasswordOtpFragment,
    private val remainingSeconds: Long
) : Runnable {

    override fun run() {
        // Returns quietly once the fragment's view is gone, so requireView below cannot throw.
        if (fragment.view == null) return

        if (remainingSeconds <= 1) {
            fragment.requireView().findViewById<AppCompatTextView>(R.id.vResendInfo).isEnabled = true
            fragment.requireView().findViewById<AppCompatTextView>(R.id.vResendInfo)
                .setText(fragment.getString(R.string.lbl_resend_otp))
            fragment.otpTimer?.cancel()
        } else {
            // The "%s" in info_otp_resend is replaced with formatDuration(remainingSeconds).
            fragment.requireView().findViewById<AppCompatTextView>(R.id.vResendInfo)
                .text = fragment.getString(R.string.info_otp_resend)
                .replace("%s", formatDuration(remainingSeconds))
            fragment.requireView().findViewById<AppCompatTextView>(R.id.vResendInfo).isEnabled = false
        }
    }
}
