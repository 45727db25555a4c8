/*
 * Passes each scroll event of the history RecyclerView, with its vertical delta and
 * LinearLayoutManager, to WithdrawalHistoryFragment.loadMoreIfNeeded, which decides whether to
 * fetch the next page.
 */
package app.dashboard

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class HistoryScrollListener(val fragment: WithdrawalHistoryFragment) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val manager = recyclerView.layoutManager as LinearLayoutManager?
        fragment.loadMoreIfNeeded(dy, manager)
    }
}
