/*
 * Callback that resumes a pending e-money payment from the activity's current transaction detail.
 * For ShopeePay it opens the HTTP redirect URL in an external viewer. For LinkAja it shows a
 * dialog with the redirect URL and the message. A missing detail or any other method does nothing.
 */
package app.payment.callbacks

import android.content.Intent
import android.net.Uri
import app.model.types.PaymentMethod
import app.ui.dialog.EmoneyPaymentDialog
import net.velrolia.ewallet.ui.payment.PendingEmoneyActivity

class PendingEmoneyRedirectAction(private val activity: PendingEmoneyActivity) : () -> Unit {
    override fun invoke() {
        activity.transactionDetail?.also { transaction ->
            if (transaction.paymentOptionName == PaymentMethod.SHOPEE_PAY.method) {
                transaction.redirectDataEmoney?.let { emoney ->
                    if (!emoney.redirect_url_http.isNullOrBlank()) {
                        val uri = Uri.parse(emoney.redirect_url_http)
                        activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
                    }
                }
            } else if (transaction.paymentOptionName == PaymentMethod.LINK_AJA.method) {
                val redirectUrl = transaction.redirectURL
                if (redirectUrl != null) {
                    transaction.redirectDataEmoney?.let {
                        // If the message is null, return@let leaves before the dialog is shown.
                        EmoneyPaymentDialog.showEmoneyDialog(
                            redirectUrl,
                            "message=${it.message ?: return@let}",
                            activity.supportFragmentManager,
                            NoOpAction
                        )
                    }
                }
            }
        }
    }
}
