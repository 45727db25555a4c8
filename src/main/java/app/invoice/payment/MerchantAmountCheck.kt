/*
 * Checks the amount entered on the barcode payment screen. When the amount is positive, it opens
 * the payment dialog for the scanned code, with BarcodePaymentStatusHandler as the listener.
 */
package app.invoice.payment

import androidx.appcompat.widget.AppCompatTextView
import app.util.ViewIds
import app.util.showDialogWithDefaults
import app.ui.dialog.GlobalPaymentDialog
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.invoice.BarcodePaymentActivity
import timber.log.Timber

class MerchantAmountCheck(
    val activity: BarcodePaymentActivity,
) : () -> Unit {

    override fun invoke() {
        // A zero or negative amount stops here with an error dialog, and no payment dialog opens.
        if (activity.readAmount() <= 0) {
            activity.showDialogWithDefaults(
                title = activity.getString(R.string.lbl_opps),
                message = "Amount not valid"
            )
        } else {
            (activity).run {
                val barcode = barcodeData
                // Without barcode data nothing happens, not even an error dialog.
                if (barcode != null) {
                    // a static code carries no amount, so the entered one is used
                    if (barcode.type == "STATIC") {
                        request.totalAmount = readAmount()
                    }
                    Timber.d("paymet: $request")
                    // The merchant name shown in the dialog is read from the on-screen text view,
                    // not from the request.
                    GlobalPaymentDialog.showDialog(
                        supportFragmentManager,
                        findViewById<AppCompatTextView>(ViewIds.vMerchantName).text.toString(),
                        readAmount(),
                        request,
                        listener = BarcodePaymentStatusHandler(activity),
                    )
                }
            }
        }
    }
}
