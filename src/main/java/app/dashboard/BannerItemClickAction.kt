/*
 * A click action bound to one banner position; when invoked, it logs that position and reports it
 * to the pager adapter's onPageClick.
 */
package app.dashboard

import timber.log.Timber

class BannerItemClickAction(private val position: Int, private val adapter: DashboardFragment.BannerPagerAdapter) : () -> Unit {
    override fun invoke() {
        Timber.d("BayarindBannerAdapter:" + position)
        adapter.onPageClick(position)
    }
}
