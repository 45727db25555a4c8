package app.payment.callbacks

import net.velrolia.ewallet.ui.main.MainActivity
import net.velrolia.ewallet.ui.payment.QRQRISCashierActivity

/**
 * Returns to the main screen from the QRIS cashier.
 */
class QRISHomeAction(private val activity: QRQRISCashierActivity) : () -> Unit {
    override fun invoke() {
        MainActivity.launch(activity)
    }
}
