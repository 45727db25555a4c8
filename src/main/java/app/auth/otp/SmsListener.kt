package app.auth.otp

import android.content.Intent
import app.payment.support.SmsConsentReceiver
import t.a.a

class SmsListener(private val fragment: OtpFragment) :
    SmsConsentReceiver.SmsConsentListener {
    override fun onConsentIntent(intent: Intent?) {
        a.c.b("registerToSmsBroadcastReceiver onSuccess")
        // Request code 130 sends the consent result back to the fragment's onActivityResult.
        intent?.run { fragment.startActivityForResult(intent, 130) }
    }

    override fun onTimeout() {
        a.c.b("registerToSmsBroadcastReceiver onFailure")
    }

}
