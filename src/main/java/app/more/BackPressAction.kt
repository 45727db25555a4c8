/*
 * Zero-argument callback that makes the given PIN-change activity handle a back press.
 */
package app.more

import net.velrolia.ewallet.ui.more.ChangePINActivity

class BackPressAction(val activity: ChangePINActivity) : () -> Unit {
    override fun invoke() {
        activity.onBackPressed()
    }
}
