/*
 * When the showcase library inflates its coach-mark layout for the account tab, fills it with the
 * account title and description strings and passes it, with the activity's fancyView4, to
 * MainActivity.showCoachMark.
 */
package app.dashboard

import android.view.View
import me.toptas.fancyshowcase.listener.OnViewInflateListener
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity

class AccountClickListener(private val activity: MainActivity) : OnViewInflateListener {
    override fun onViewInflated(view: View) {
        val fancyView = activity.fancyView4
        val title = activity.getString(R.string.lbl_account)
        val description = activity.getString(R.string.fancy_account)

        activity.showCoachMark(view,
            fancyView,
            title,
            description
        )
    }
}
