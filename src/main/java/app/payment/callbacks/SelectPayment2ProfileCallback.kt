/*
 * Each time it is invoked, opens ProfileActivity through ProfileActivity.start, using the
 * SelectPaymentActivity2 given at construction.
 */
package app.payment.callbacks

import net.velrolia.ewallet.ui.more.ProfileActivity
import net.velrolia.ewallet.ui.payment.SelectPaymentActivity2

/**
 * Navigate to ProfileActivity from SelectPaymentActivity2.
 */
class SelectPayment2ProfileCallback(private val activity: SelectPaymentActivity2
) : (() -> Unit) {
    override fun invoke() {
        ProfileActivity.start(activity)
    }
}
