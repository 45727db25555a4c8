/*
 * Applies a new auth config on the settings screen. It clears the activity's PIN-listener flag,
 * saves the config through the activity, and then shows a success dialog.
 */
package app.more

import app.model.AuthConfig
import app.util.showAccentDialog
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.more.SettingActivity
import timber.log.Timber

class SettingPinSaveCallback(
    private val activity: SettingActivity
) : Function1<AuthConfig, Unit> {

  override fun invoke(authConfig: AuthConfig) {
    activity.fpPinListenerActive = false
    Timber.d("Invoker:${authConfig.isUsingFingerprintForPin}")
    activity.saveConfig(authConfig)
    activity.showAccentDialog(
        activity.getString(R.string.lbl_setting),
        activity.getString(R.string.lbl_save_success)
    )
  }

}
