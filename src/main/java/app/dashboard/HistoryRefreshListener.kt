/*
 * On swipe-to-refresh, empties the history fragment's list and resets paging to page 0. It then
 * re-requests history with the fragment's current date range and sort, and stops the refresh
 * spinner.
 */
package app.dashboard

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util.ViewIds

class HistoryRefreshListener(private val fragment: WithdrawalHistoryFragment) :
    androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        val previousSize = fragment.histories.size
        fragment.histories.clear()
        // The removal notice uses the size captured before clear; for example, 12 items gives
        // notifyItemRangeRemoved(0, 12).
        fragment.historyAdapter.notifyItemRangeRemoved(0, previousSize)

        fragment.page = 0
        fragment.dataLoaded = false
        val keyword = ""
        fragment.viewModel.requestHistory(
            0,
            keyword,
            fragment.startDate,
            fragment.endDate,
            fragment.sortHistory
        )

        val v = fragment.view
        val swpRefresh = v?.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(
            ViewIds.vSwpLayout
        )
        // The spinner stops as soon as the request is issued, not when the data arrives, and the
        // !! throws if the fragment has no view.
        swpRefresh!!.isRefreshing = false
    }
}
