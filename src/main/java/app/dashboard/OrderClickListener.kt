/*
 * Passes an inflated showcase view to DashboardFragment.postShowCase, paired with fancyView and
 * the order label and hint strings.
 */
package app.dashboard

import android.view.View
import me.toptas.fancyshowcase.listener.OnViewInflateListener
import net.velrolia.ewallet.R

class OrderClickListener(
    private val fragment: DashboardFragment
) : OnViewInflateListener {
    override fun onViewInflated(view: View) {
        fragment.postShowCase(view,
            fragment.fancyView,
            fragment.getString(R.string.lbl_order),
            fragment.getString(R.string.fancy_order))
    }
}
