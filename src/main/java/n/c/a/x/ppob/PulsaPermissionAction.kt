package n.c.a.x.ppob

import android.Manifest
import net.velrolia.ewallet.ui.ppob.PulsaActivity

/**
 * The result arrives in the activity's permission callback under permissionRequestContact.
 */
class PulsaPermissionAction(private val activity: PulsaActivity) : () -> Unit {

    override fun invoke() {
        activity.requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), activity.permissionRequestContact)
    }
}
