/*
 * When the showcase sequence finishes, switches the main screen to tab index 1 through the
 * activity's view model.
 */
package app.dashboard

import me.toptas.fancyshowcase.listener.OnCompleteListener
import net.velrolia.ewallet.ui.main.MainActivity
import timber.log.Timber

class CompletionListener(private val activity: MainActivity) : OnCompleteListener {
    override fun onComplete() {
        Timber.d("completeListener")
        activity._vm.setTabIndex(1)
    }
}
