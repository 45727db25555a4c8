/*
 * Passes SmsConsentReceiver callbacks to OtpFragment. A consent intent is launched for a result
 * with request code 130, which the fragment's result handling has to match. A timeout is only
 * logged.
 */
package app.auth.otp

import android.content.Intent
import app.payment.support.SmsConsentReceiver
import timber.log.Timber

class SmsListener(private val fragment: OtpFragment) :
    SmsConsentReceiver.SmsConsentListener {
    override fun onConsentIntent(intent: Intent?) {
        Timber.d("registerToSmsBroadcastReceiver onSuccess")
        // A null intent is skipped, so nothing is launched.
        intent?.run { fragment.startActivityForResult(intent, 130) }
    }

    override fun onTimeout() {
        Timber.d("registerToSmsBroadcastReceiver onFailure")
    }

}
