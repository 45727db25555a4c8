/*
 * When the showcase finishes, this switches the dashboard view model to tab 2 and stores
 * VALUE_CASE = 2 in session preferences through an asynchronous apply().
 */
package app.dashboard

import app.core.SessionManager
import me.toptas.fancyshowcase.listener.OnCompleteListener

class SaveValueCaseListener(private val fragment: DashboardFragment) : OnCompleteListener {
    override fun onComplete() {
        fragment._vm.setTabIndex(2)
        SessionManager.instance.prefs.apply {
            edit().apply {
                putInt("VALUE_CASE", 2)
                apply()
            }
        }
    }

}
