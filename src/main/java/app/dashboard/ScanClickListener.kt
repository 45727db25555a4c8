/*
 * Passes an inflated showcase view to DashboardFragment.postShowCase, paired with fancyView2 and
 * the scan label and hint strings.
 */
package app.dashboard

import android.view.View
import me.toptas.fancyshowcase.listener.OnViewInflateListener
import net.velrolia.ewallet.R

class ScanClickListener(
    private val fragment: DashboardFragment
) : OnViewInflateListener {
    override fun onViewInflated(view: View) {
        fragment.postShowCase(view,
            fragment.fancyView2,
            fragment.getString(R.string.lbl_scan_),
            fragment.getString(R.string.fancy_scan))
    }
}
