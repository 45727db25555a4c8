/*
 * Adds each vertical scroll delta to selectedTab[0] and calls toggleExpanded(false) once the total
 * passes 500 and toggleExpanded(true) once it drops below 100. Between 100 and 500 nothing is
 * called, so small scrolls back and forth do not flip the state.
 */
package app.catalog.ui

import androidx.recyclerview.widget.RecyclerView
import net.velrolia.ewallet.ui.catalog.CatalogOrderActivity

class CatalogScrollListener(private val activity: CatalogOrderActivity) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        activity.selectedTab[0] += dy
        if (activity.selectedTab[0] > 500)
            activity.toggleExpanded(false)
        if (activity.selectedTab[0] < 100)
            activity.toggleExpanded(true)
        // The clamp runs after the checks, so a negative total still calls toggleExpanded(true)
        // first. For example, a total of 50 with dy -80 becomes -30, expands, and is stored as 0.
        if (activity.selectedTab[0] < 0) activity.selectedTab[0] = 0
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

    }
}
