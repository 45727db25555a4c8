package app.dashboard

import app.listener.c_2
import net.velrolia.ewallet.ui.main.MainActivity

class CompletionListener(private val activity: MainActivity) : c_2 {
    override fun onComplete() {
        t.a.a.c.b("completeListener")
        // On completion, switches the main view model to tab index 1.
        activity.mainViewModel.setTabIndex(1)
    }
}
