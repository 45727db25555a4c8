/*
 * Handles a chosen authentication configuration on the settings screen. It saves the configuration
 * through the activity, then confirms with a save-success dialog.
 */
package app.more

import app.model.AuthConfig
import app.util.showAccentDialog
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.more.SettingActivity
import timber.log.Timber

class SettingSaveCallback(private val activity : SettingActivity):(AuthConfig) -> Unit {
    override fun invoke(config : AuthConfig) {
        // The fingerprint password listener flag is cleared before the save. It is not set back
        // here.
        activity.fpPasswordListenerActive = false
        Timber.d("Invoker:" + config.isUsingFingerprintForPin)


        activity.saveConfig(config)
        activity.showAccentDialog(activity.getString(R.string.lbl_setting),activity.getString(R.string.lbl_save_success))
    }
}
