/*
 * Callback that sends the user from the pending e-money screen back to the main screen through
 * MainActivity.launch.
 */
package app.payment.callbacks

import net.velrolia.ewallet.ui.main.MainActivity
import net.velrolia.ewallet.ui.payment.PendingEmoneyActivity

class PendingEmoneyHomeAction(private val activity: PendingEmoneyActivity) : () -> Unit {
    override fun invoke() {
        MainActivity.launch(activity)
    }
}
