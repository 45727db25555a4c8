/*
 * Returns to the main screen by launching MainActivity from the barcode payment activity.
 */
package app.invoice.payment

import net.velrolia.ewallet.ui.invoice.BarcodePaymentActivity
import net.velrolia.ewallet.ui.main.MainActivity

class OpenMainAction(
    val activity: BarcodePaymentActivity,
) : () -> Unit {
    override fun invoke() {
        MainActivity.launch(activity)
    }
}
