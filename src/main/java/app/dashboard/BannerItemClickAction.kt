package app.dashboard

class BannerItemClickAction(private val position: Int, private val adapter: DashboardFragment.BannerPagerAdapter) : () -> Unit {
    override fun invoke() {
        t.a.a.c.b("BayarindBannerAdapter:" + position)
        // The position is captured at creation, so clicks report that page.
        adapter.onPageClick(position)
    }
}
