/*
 * Runs after a successful KYC upgrade. It replaces the cached session uuid, then shows a success
 * dialog whose OK button leaves the screen through KycBackCallback.
 */
package app.more

import app.core.CacheManager
import app.util.getStringRes
import app.ui.dialog.AlertDialogs
import java.util.UUID
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.more.KYCActivity

class KycSuccessCallback(private val activity : KYCActivity):() -> Unit {
    override fun invoke() {
        // A fresh random uuid is stored before the dialog appears, so it is already in place when
        // the user dismisses the dialog.
        CacheManager.getInstance().uuid = UUID.randomUUID().toString()

        AlertDialogs.openDialogWithPositive(
                AlertDialogs.AlertType.SUCCESS,
                AlertDialogs.AlertStyle.DEFAULT,
                activity.getStringRes(R.string.lbl_success),
                activity.getStringRes(R.string.info_upgrade_success),
                activity.getStringRes(R.string.lbl_oke),
                activity.supportFragmentManager,
                KycBackCallback(activity)
        )
    }
}
