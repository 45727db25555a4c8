/*
 * When the showcase library inflates its coach-mark layout for withdrawal, fills it with the
 * withdrawal title and description strings and passes it, with the activity's fancyView, to
 * MainActivity.showCoachMark.
 */
package app.dashboard

import android.view.View
import me.toptas.fancyshowcase.listener.OnViewInflateListener
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity

class WithdrawalClickListener(private val activity: MainActivity) : OnViewInflateListener {
    override fun onViewInflated(view: View) {
        val fancyView = activity.fancyView
        val title = activity.getString(R.string.lbl_withdrawal)
        val description = activity.getString(R.string.fancy_withdrawal)

        activity.showCoachMark(view,
            fancyView,
            title,
            description
        )
    }
}
