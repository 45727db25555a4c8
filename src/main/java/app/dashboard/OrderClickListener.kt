package app.dashboard

import android.view.View
import app.listener.e_2
import net.velrolia.ewallet.R

class OrderClickListener(
    private val fragment: DashboardFragment
) : e_2 {
    /**
     * Shows the order showcase anchored to the clicked view, using fancyView and the order texts.
     */
    override fun a(view: View) {
        postShowCase(fragment, view,
            fragment.fancyView,
            fragment.getString(R.string.lbl_order),
            fragment.getString(R.string.fancy_order))
    }
}
