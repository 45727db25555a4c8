/*
 * Passes results from the SMS consent receiver to the OTP dialog.
 */
package app.ui.dialog

import android.content.Intent
import app.payment.support.SmsConsentReceiver
import timber.log.Timber

class SmsReceiverCallback(
    private val host: OtpDialog
) : SmsConsentReceiver.SmsConsentListener {

    /**
     * A timeout is only logged.
     */
    override fun onTimeout() {
        Timber.d("registerToSmsBroadcastReceiver onFailure")
    }

    override fun onConsentIntent(intent: Intent?) {
        Timber.d("registerToSmsBroadcastReceiver onSuccess")
        intent?.let {
            // The result comes back to the host with request code 130. A null intent is ignored.
            host.startActivityForResult(it, 130)
        }
    }
}
