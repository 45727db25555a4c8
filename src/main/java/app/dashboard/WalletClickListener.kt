package app.dashboard

import android.view.View
import app.listener.e_2
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity

class WalletClickListener(private val activity: MainActivity) : e_2 {
    /**
     * Same as the withdrawal coach mark, but with fancyView2 and the wallet strings.
     */
    override fun a(view: View) {
        val fancyView = activity.fancyView2
        val title = activity.getString(R.string.lbl_wallet)
        val description = activity.getString(R.string.fancy_wallet)

        MainActivity.showCoachMark(activity, view, fancyView, title, description)
    }
}
