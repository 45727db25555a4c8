package app.dashboard

import android.os.Handler
import app.model.AuthConfig
import app.util.showAccentDialog
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity

class FingerprintSetupHandler(private val activity: MainActivity) : (AuthConfig) -> Unit {
    override fun invoke(config: AuthConfig) {

        // The config is saved before the dialog is shown and before the delayed refresh runs.
        activity.saveConfig(config)

        // log event to firebase that user already set fingerprint for pin
        val bundle: android.os.Bundle? = null
        activity.firebaseAnalytics.logEvent("set_fingerprint_for_pin_home", bundle)

        // inform user that feature is activated
        val msg = activity.getString(R.string.lbl_success_set_fp_pin)
        activity.showAccentDialog("Fingerprint", msg)
        // delay before refresh
        val handler = Handler()
        // The refresh runs 500 ms later on the current thread's looper, after the success dialog
        // has been shown.
        handler.postDelayed({
            refreshMain(activity)
        }, 500L)
    }

    companion object {
        fun refreshMain(activity: MainActivity) {
            activity.showFeatureInfoOrStart()
        }
    }
}
