package app.dashboard

import android.view.View
import app.listener.e_2
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity

class HistoryClickListener(private val activity: MainActivity) : e_2 {
    /**
     * Coach mark for the history tab; fancyView3 goes with the history strings, so keep them
     * matched.
     */
    override fun a(view: View) {
        val fancyView = activity.fancyView3
        val title = activity.getString(R.string.lbl_history)
        val description = activity.getString(R.string.fancy_history)

        MainActivity.showCoachMark(
            activity,
            view,
            fancyView,
            title,
            description
        )
    }
}
