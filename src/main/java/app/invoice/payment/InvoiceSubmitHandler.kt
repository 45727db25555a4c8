/*
 * Wraps the entered string and this activity in a CardPaymentAction and hands it to
 * validateOutletThen.
 */
package app.invoice.payment

import net.velrolia.ewallet.ui.invoice.DetailInvoiceOrderActivity2

class InvoiceSubmitHandler(private val activity: DetailInvoiceOrderActivity2) : (String) -> Unit {

    override fun invoke(it: String) {
        activity.validateOutletThen(CardPaymentAction(this.activity, it))
    }
}
