/*
 * Pays PaymentActivity's invoice with the entered PIN and follows the request's status updates.
 * LOADING and ERROR toggle the loading state, and ERROR also shows the returned message. SUCCESS
 * shows a success dialog that can only be closed with its positive button, which hands RESULT_OK
 * back and finishes the activity.
 */
package app.payment.callbacks

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.Observer
import app.net.model.ApiResponse2
import app.model.Account
import app.util.sha256Hex
import app.util.showDialogWithDefaults
import com.afollestad.materialdialogs.MaterialDialog
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.github.javiersantos.materialstyleddialogs.enums.Style
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.payment.PaymentActivity

/**
 * Pays the invoice of PaymentActivity with the entered PIN.
 */
class CashPaymentHandler(
    private val activity: PaymentActivity,
    private val session: Account
) : ((String) -> Unit) {
    override fun invoke(pin: String) {
        val viewModel = activity._vm
        val pin64 = pin.sha256Hex()
        // Only the sha256Hex form of the PIN is passed. Each call registers another observer on
        // what payInvoice returns. invoice!! requires the activity's invoice to be set beforehand.
        viewModel.payInvoice(pin64, session, activity.invoice!!, activity.storeInfo)
            .observe(activity, Observer { response -> handleStatus(response) })
    }

    private fun handleStatus(response: ApiResponse2<*>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                PaymentActivity.setLoadingState(activity, false)
                val dialog = MaterialStyledDialog.Builder(activity)
                dialog.setStyle(Style.HEADER_WITH_TITLE)
                dialog.setTitle(activity.getString(R.string.lbl_success))
                dialog.setDescription(activity.getString(R.string.info_payment_success))
                dialog.setPositiveText(R.string.lbl_yes)
                // Not cancelable, so back presses and outside taps can't close it; the positive
                // button is the only way out, and it ends the screen.
                dialog.setCancelable(false)
                dialog.onPositive { dialogInterface, _ ->
                    onDialogDismissed(dialogInterface)
                }
                dialog.show()
            }
            ApiResponse2.Status2.ERROR -> {
                PaymentActivity.setLoadingState(activity, false)
                activity.showDialogWithDefaults(activity.getString(R.string.lbl_opps), response.message)
            }
            ApiResponse2.Status2.LOADING -> PaymentActivity.setLoadingState(activity, true)
            else -> {
            }
        }
    }

    private fun onDialogDismissed(dialogInterface: MaterialDialog) {
        dialogInterface.dismiss()
        val startMain = Intent()
        // The data URI is parsed from a fixed literal, not derived from the payment response.
        startMain.data = Uri.parse("Result to be returned....")
        // setResult runs before finish, so the result is attached when the activity closes and
        // goes back to its caller.
        activity.setResult(Activity.RESULT_OK, startMain)
        activity.finish()
    }
}
