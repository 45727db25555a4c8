/*
 * Returns the user from the renewal screen to the main screen by launching MainActivity.
 */
package app.membership

import net.velrolia.ewallet.ui.main.MainActivity
import net.velrolia.ewallet.ui.membership.RenewalMercyActivity

class RenewalMercyHomeCallback(private val activity: RenewalMercyActivity):() -> Unit {
    override fun invoke() {
        MainActivity.launch(activity)
    }
}
