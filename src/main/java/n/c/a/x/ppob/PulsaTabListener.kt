/*
 * Reacts to a tab switch on the pulsa screen by saving the new position in the activity's ppobTab,
 * hiding the favorites section and calling loadFavorites for that tab. Reselecting or leaving a
 * tab does nothing, and a null tab is ignored.
 */
package n.c.a.x.ppob

import android.view.View
import android.widget.LinearLayout
import app.util.ViewIds
import com.google.android.material.tabs.TabLayout
import net.velrolia.ewallet.ui.ppob.PulsaActivity
import timber.log.Timber

class PulsaTabListener(val activity: PulsaActivity) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        Timber.d("onTabSelected:" + tab?.position)

        if (tab != null) {
            activity.ppobTab = tab.position
            activity.findViewById<LinearLayout>(ViewIds.lytFavorit).visibility = View.GONE

            activity.loadFavorites()
        }
    }
}
