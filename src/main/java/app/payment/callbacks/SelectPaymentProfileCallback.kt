/*
 * Each time it is invoked, opens ProfileActivity through ProfileActivity.start, using the
 * SelectPaymentActivity given at construction.
 */
package app.payment.callbacks

import net.velrolia.ewallet.ui.more.ProfileActivity
import net.velrolia.ewallet.ui.payment.SelectPaymentActivity

/**
 * Navigate to ProfileActivity from SelectPaymentActivity.
 */
class SelectPaymentProfileCallback(
    private val activity: SelectPaymentActivity
) : (() -> Unit) {
    override fun invoke() {
        ProfileActivity.start(activity)
    }
}
