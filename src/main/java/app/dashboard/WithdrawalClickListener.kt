package app.dashboard

import android.view.View
import app.listener.e_2
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity

class WithdrawalClickListener(private val activity: MainActivity) : e_2 {
    /**
     * Shows the withdrawal coach mark on the clicked view; each tab pairs its own fancyView field
     * with its strings.
     */
    override fun a(view: View) {
        val fancyView = activity.fancyView
        val title = activity.getString(R.string.lbl_withdrawal)
        val description = activity.getString(R.string.fancy_withdrawal)

        MainActivity.showCoachMark(
            activity,
            view,
            fancyView,
            title,
            description
        )
    }
}
