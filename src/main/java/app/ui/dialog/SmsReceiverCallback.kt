package app.ui.dialog

import android.content.Intent
import app.support.SmsBroadcastReceiver
import t.a.a

class SmsReceiverCallback(
    private val host: OtpDialog
) : SmsBroadcastReceiver.SmsBroadcastReceiverListener {

    /**
     * A failure is only logged.
     */
    override fun onFailure() {
        a.c.b("registerToSmsBroadcastReceiver onFailure")
    }

    /**
     * The received intent is launched with request code 130, which the host must match in its
     * result handling. A null intent is ignored.
     */
    override fun onSuccess(intent: Intent?) {
        a.c.b("registerToSmsBroadcastReceiver onSuccess")
        intent?.let {
            host.startActivityForResult(it, 130)
        }
    }
}
