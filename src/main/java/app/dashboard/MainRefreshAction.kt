package app.dashboard

import net.velrolia.ewallet.ui.main.MainActivity

/**
 * A no-argument action that asks the main activity to show feature info or start.
 */
class MainRefreshAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.showFeatureInfoOrStart()
    }
}
