package app.dashboard

import android.view.View
import app.listener.e_2
import net.velrolia.ewallet.R

class ScanClickListener(
    private val fragment: DashboardFragment
) : e_2 {
    /**
     * Shows the scan showcase anchored to the clicked view, using fancyView2 and the scan texts.
     */
    override fun a(view: View) {
        postShowCase(fragment, view,
            fragment.fancyView2,
            fragment.getString(R.string.lbl_scan_),
            fragment.getString(R.string.fancy_scan))
    }
}
