package app.invoice.payment

import net.velrolia.ewallet.ui.invoice.DetailInvoiceOrderActivity2

class WalletPaymentLauncher(private val activity: DetailInvoiceOrderActivity2) : (String) -> Unit {

    /**
     * The entered string becomes enteredPin for a WalletPaymentStarter run through
     * validateOutletThen.
     */
    override fun invoke(it: String) {
        activity.validateOutletThen(WalletPaymentStarter(activity, it))
    }
}
