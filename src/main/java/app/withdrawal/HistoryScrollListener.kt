/*
 * Passes each vertical scroll delta, with the list's linear layout manager, to the activity's
 * loadNextPageOnScroll.
 */
package app.withdrawal

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.velrolia.ewallet.ui.withDrawal.HistoryWithDrawalActivity

internal class HistoryScrollListener(
    private val activity: HistoryWithDrawalActivity
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // The cast throws if the RecyclerView has no layout manager or has one of another type.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        activity.loadNextPageOnScroll(dy, layoutManager)
    }
}
