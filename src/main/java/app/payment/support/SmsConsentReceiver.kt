package app.payment.support

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * A [BroadcastReceiver] triggered when an SMS is retrieved, or when awaiting an SMS expires.
 *
 * The results found in the intent are passed on to [smsBroadcastReceiverListener].
 */
class SmsConsentReceiver : BroadcastReceiver() {

    /**
     * Must be assigned before the first SMS_RETRIEVED broadcast arrives. Otherwise onReceive
     * throws UninitializedPropertyAccessException.
     */
    lateinit var smsBroadcastReceiverListener: SmsConsentListener

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent or any other action is ignored. This check is also what makes the intent!!
        // below non-null.
        if (intent?.action != SmsRetriever.SMS_RETRIEVED_ACTION) {
            return
        }

        val extras = intent!!.extras

        val smsRetrieverStatus: Status = extras!![SmsRetriever.EXTRA_STATUS] as Status
        // Status codes other than SUCCESS and TIMEOUT reach neither listener callback.
        when (smsRetrieverStatus.statusCode) {
            CommonStatusCodes.SUCCESS -> {
                // Get a consent intent that we can launch, then notify our listener.
                val consentIntent = extras.getParcelable<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                smsBroadcastReceiverListener.onConsentIntent(consentIntent)
            }
            CommonStatusCodes.TIMEOUT -> smsBroadcastReceiverListener.onTimeout()
            else -> {
            }
        }
    }

    /**
     * @property [onConsentIntent] triggered when the receiver receives a
     *           [SmsRetriever.EXTRA_CONSENT_INTENT] from the intent.
     * @property [onTimeout] triggered when waiting for the SMS timed out.
     */
    interface SmsConsentListener {
        fun onConsentIntent(intent: Intent?)
        fun onTimeout()
    }
}
