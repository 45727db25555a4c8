/*
 * Handles the answer from the fingerprint-for-PIN confirm dialog. When the user confirms, it
 * starts phone verification with FingerprintSetupHandler, which saves the resulting config later.
 * Otherwise it saves the current config, marked with the choice and the don't-ask flag, and
 * continues the main start-up.
 */
package app.dashboard

import app.model.AuthConfig
import app.ui.dialog.FingerprintConfirmDialog
import net.velrolia.ewallet.ui.main.MainActivity

class PinResultHandler(private val current: AuthConfig?, private val activity: MainActivity) : (FingerprintConfirmDialog.ConfirmResult) -> Unit {
    override fun invoke(result: FingerprintConfirmDialog.ConfirmResult) {
                // With no current config, conf is null, and on decline that null is what is passed
                // to saveConfig.
                val conf: AuthConfig? = current?.copy(
                    noHp = activity.phoneNumber,
                    isUsingFingerprintForPin = result.confirmed,
                    isAlwaysShowDialogFingerPrintHomePage = result.dontAskAgain
                )
                if (result.confirmed) {
                    activity.requestPhoneVerification(FingerprintSetupHandler(activity))
                } else {
                    activity.saveConfig(conf)
                    activity.showFeatureInfoOrStart()
                }
    }
}
