/*
 * When the showcase library inflates its coach-mark layout for the wallet tab, fills it with the
 * wallet title and description and passes it, with fancyView2, to MainActivity.showCoachMark.
 */
package app.dashboard

import android.view.View
import me.toptas.fancyshowcase.listener.OnViewInflateListener
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity

class WalletClickListener(private val activity: MainActivity) : OnViewInflateListener {
    override fun onViewInflated(view: View) {
        val fancyView = activity.fancyView2
        val title = activity.getString(R.string.lbl_wallet)
        val description = activity.getString(R.string.fancy_wallet)

        activity.showCoachMark(view, fancyView, title, description)
    }
}
