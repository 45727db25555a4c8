/*
 * Forwards a tapped withdrawal history item to the activity's onItemClick handler.
 */
package app.withdrawal

import app.network.request.WithDrawHistory
import net.velrolia.ewallet.ui.withDrawal.HistoryWithDrawalActivity

internal class HistoryItemClickAction(
    private val activity: HistoryWithDrawalActivity
) : (WithDrawHistory) -> Unit {
    override fun invoke(it: WithDrawHistory) {
        activity.onItemClick(it)
    }
}
