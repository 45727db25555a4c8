/*
 * Shows a bottom sheet that confirms a payment. showPaymentDialog stores the three texts in the
 * arguments Bundle and keeps the confirm callback in a field. onCreateView copies the texts back
 * into fields, and onActivityCreated shows each non-empty text and hides each empty one. Pressing
 * the pay button runs onConfirm and then dismisses the sheet.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import app.ui.common.ThemedBottomSheetFragment
import app.util.ViewIds
import net.velrolia.ewallet.R

class PaymentConfirmDialog : ThemedBottomSheetFragment() {


    /**
     * These stay empty until onCreateView reads the arguments, and an empty value hides its view.
     */
    var amount: String = ""
    var desc1: String = ""
    var desc2: String = ""

    var onConfirm: (() -> Unit)? = null

    /**
     * onConfirm runs before dismiss, so the caller acts while the sheet is still showing.
     */
    private fun onConfirmClick(v: View){
        onConfirm?.invoke()
        dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Example: with desc1 "" the view is set to GONE and takes no space; with "Pay bill" it is
        // made visible with that text.
        if(desc1.isNotEmpty()) {
            requireView().findViewById<AppCompatTextView>(ViewIds.desc1).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(ViewIds.desc1).text = desc1
        } else {
            requireView().findViewById<AppCompatTextView>(ViewIds.desc1).visibility = View.GONE
        }
        if(desc2.isNotEmpty()) {
            requireView().findViewById<AppCompatTextView>(ViewIds.desc2).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(ViewIds.desc2).text =desc2
        } else {
            requireView().findViewById<AppCompatTextView>(ViewIds.desc2).visibility = View.GONE
        }

        if(amount.isNotEmpty()) {
            requireView().findViewById<AppCompatTextView>(ViewIds.amount).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(ViewIds.amount).text = amount
        } else {
            requireView().findViewById<AppCompatTextView>(ViewIds.amount).visibility = View.GONE
        }

        requireView().findViewById<Button>(ViewIds.btnPay).setOnClickListener(this@PaymentConfirmDialog::onConfirmClick)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        arguments?.let {
            // getString gives null for a missing key, and toString turns that into the text
            // "null", which is non-empty and is therefore shown.
            desc1 = it.getString("desc1").toString()
            amount = it.getString("amount").toString()
            desc2 = it.getString("desc2").toString()
        }

        return inflater.inflate(R.layout.dialog_confirm_payment, container, false)
    }

    companion object {
        private const val ALERT = "PAYMENT"

        fun showPaymentDialog(
            fm: FragmentManager,
            desc1: String,
            amount: String,
            desc2: String,
            callback: () -> Unit
        ) {
            val fragment = PaymentConfirmDialog()
            // The callback is kept in a field on the fragment, not in the arguments Bundle.
            fragment.onConfirm = callback
            val args = Bundle()
            args.putString("desc1", desc1)
            args.putString("amount", amount)
            args.putString("desc2", desc2)
            fragment.arguments = args
            fragment.show(fm, ALERT)
        }
    }
}
