/*
 * When the showcase library inflates its coach-mark layout for the history tab, fills it with the
 * history title and description strings and passes it, with the activity's fancyView3, to
 * MainActivity.showCoachMark.
 */
package app.dashboard

import android.view.View
import me.toptas.fancyshowcase.listener.OnViewInflateListener
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity

class HistoryClickListener(private val activity: MainActivity) : OnViewInflateListener {
    override fun onViewInflated(view: View) {
        val fancyView = activity.fancyView3
        val title = activity.getString(R.string.lbl_history)
        val description = activity.getString(R.string.fancy_history)

        activity.showCoachMark(view,
            fancyView,
            title,
            description
        )
    }
}
