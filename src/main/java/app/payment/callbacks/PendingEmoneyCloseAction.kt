/*
 * A callback that reloads the pending e-money payment on its activity.
 */
package app.payment.callbacks

import net.velrolia.ewallet.ui.payment.PendingEmoneyActivity

class PendingEmoneyCloseAction(val activity: PendingEmoneyActivity) : Function0<Unit> {
    override fun invoke() {
        activity.reloadPayment()
    }
}
