/*
 * When the showcase overlay inflates, this passes the overlay view to the dashboard's postShowCase
 * with fancyView4 and the membership title and description strings.
 */
package app.dashboard

import android.view.View
import me.toptas.fancyshowcase.listener.OnViewInflateListener
import net.velrolia.ewallet.R

class FancyMembershipClickListener(private val fragment: DashboardFragment) : OnViewInflateListener {
    override fun onViewInflated(view: View) {
        fragment.postShowCase(
                view,
                fragment.fancyView4,
                fragment.getString(R.string.lbl_membership),
                fragment.getString(R.string.fancy_membership)
        )
    }
}
