/*
 * When tabSelectLocked is set, selecting a category tab scrolls the product list to that
 * category's first row. It also writes an estimated offset into the scroll total that
 * CatalogScrollListener uses and turns off scrollToTabEnabled. A delayed task turns that flag back
 * on after 500 ms. Reselecting a tab only logs its position.
 */
package app.catalog.ui

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewIds
import com.google.android.material.tabs.TabLayout
import net.velrolia.ewallet.ui.catalog.CatalogOrderActivity
import timber.log.Timber

internal class CategoryTabListener(private val activity: CatalogOrderActivity) :
    TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab) {
        Timber.d("select${tab.position}")
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        val position = tab.position
        if (activity.tabSelectLocked) {
            activity.scrollToTabEnabled = false
            var p = 0
            // Each earlier category counts as one header row plus its products. For example,
            // categories with 2 and 3 products give p = 3 + 4 = 7 for tab 2. This throws if
            // categories, or the products of an earlier category, is null.
            if (position > 0) {
                for (i in 0 until position) {
                    p += 1
                    p += activity.resCatalog.categories?.get(i)?.products?.size!!
                }
            }

            // Estimates 300 scroll units per row, so p = 7 gives 2100. That is above the 500
            // threshold in CatalogScrollListener.
            activity.selectedTab[0] = p * 300

            Timber.d(p.toString())
            activity.findViewById<RecyclerView>(ViewIds.recycler).scrollToPosition(p)

            // The Handler posts to the current thread's looper. After 500 ms, resetScrollFlag sets
            // scrollToTabEnabled back to true.
            val handler = Handler()
            handler.postDelayed({ resetScrollFlag(activity) }, 500)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    companion object {
        private fun resetScrollFlag(activity: CatalogOrderActivity) {
            activity.scrollToTabEnabled = true
        }
    }
}
