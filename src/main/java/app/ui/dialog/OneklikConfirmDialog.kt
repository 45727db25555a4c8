/*
 * Shows a bottom sheet that confirms a Oneklik payment and runs a caller-supplied action when the
 * user taps pay. showDialog packs the title, account number and amount into the fragment arguments
 * and keeps the callback on the instance. onCreateView unpacks those arguments into fields, and
 * onActivityCreated, which runs after it, writes the fields into the views and wires the two click
 * handlers. Pay runs the callback and then dismisses, while the terms row opens a web page with
 * the policy text.
 */
package app.ui.dialog

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import app.util.ViewIds
import app.ui.common.ThemedBottomSheetFragment
import app.util.formatPrice
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.more.WebViewActivity

class OneklikConfirmDialog: ThemedBottomSheetFragment() {

    /**
     * Kept only on the instance, not in the arguments, so a dialog rebuilt from its arguments
     * alone has none, and pay then just dismisses.
     */
    var payCallback: (() -> Unit)? = null

    var title = ""
    var amount = 0.0
    var accountNumber = ""

    companion object {
        fun showDialog(fm: FragmentManager, title: String?, oneklikNumber: String?, amount: Double, callback:(() -> Unit) = { }) {
            val dialog = OneklikConfirmDialog()
            dialog.payCallback = callback

             // The strings go in through putSerializable and come back through getString in
             // onCreateView, which returns them because the stored values are Strings.
             dialog.arguments = Bundle().apply {
                putSerializable("amount", amount)
                putSerializable("title", title)
                putSerializable("oneklikNumber", oneklikNumber)
            }

            dialog.show(fm, "DIALOG_PIN")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val arg = arguments
        if(arg != null){
            // Keys must match those written in showDialog; a missing title or number is shown
            // as empty.
            amount = arg.getDouble("amount")
            title = arg.getString("title") ?: ""
            accountNumber = arg.getString("oneklikNumber") ?: ""
        }
        return inflater.inflate(R.layout.dialog_confirm_oneklik, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<AppCompatTextView>(ViewIds.amount_1).text = amount.formatPrice("Rp")
        requireView().findViewById<AppCompatTextView>(ViewIds.txvRek).text = accountNumber
        requireView().findViewById<AppCompatTextView>(ViewIds.label_1).text = title
        // The total is the amount plus 1000, so an amount of 50000 shows a total of 51000.
        requireView().findViewById<AppCompatTextView>(ViewIds.totalAmount).text = (amount + 1000).formatPrice("Rp")

        requireView().findViewById<AppCompatTextView>(ViewIds.textTnc).text =
            Html.fromHtml(
                "<font color=#004793>${getString(R.string.lbl_safe_transaction_long)}</font> <font color=#95b31d>${getString(R.string.lbl_tnc)}</font>"
            )

        requireView().findViewById<AppCompatButton>(ViewIds.btnPay).setOnClickListener(this::onPayClick)
        requireView().findViewById<LinearLayout>(ViewIds.tnc).setOnClickListener(this::onTncClick)
    }

    // View listeners

    private fun onPayClick(view: View) {
        payCallback?.invoke()
        dismiss()
    }

    private fun onTncClick(view: View) {
        WebViewActivity.startWebView(requireActivity(), getString(R.string.lbl_syarat), getString(
            R.string.url_policy))
    }

}
