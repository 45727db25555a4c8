/*
 * Asks the user for a card CVV and hands it to a caller-supplied callback. showCvvDialog stores
 * the callback in a field and the account in the arguments bundle. onCreateView reads that bundle
 * back into account, which onActivityCreated then needs. The pay button and its validation are
 * wired only when the account is a CreditCardAccount. For any other account, the dialog only hides
 * the error on edits and closes on cancel.
 */
package app.ui.dialog

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util.ViewIds
import app.model.Account
import app.model.CreditCardAccount
import app.payment.support.CardType
import app.util.showKeyboard
import net.velrolia.ewallet.R

class CvvDialogFragment : DialogFragment() {

    /**
     * Set by showCvvDialog and called only after the entered text passes both the blank and the
     * length checks.
     */
    var onCvvEntered: ((String) -> Unit)? = null
    /**
     * Assigned in onCreateView, and only when arguments exist; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var account: Account

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Waits 1000 ms after the view exists before focusing the CVV field and raising the
        // keyboard.
        Handler().postDelayed({
            // The dialog may already be dismissed when this runs
            val root = view ?: return@postDelayed
            root.findViewById<AppCompatEditText>(ViewIds.cvv).showKeyboard()
            root.findViewById<AppCompatEditText>(ViewIds.cvv).requestFocus()
            root.findViewById<AppCompatEditText>(ViewIds.cvv).showKeyboard()
        }, 1000)

        if (account is CreditCardAccount) {
            // Only the card type with ordinal 3 takes a 4-digit CVV, all others take 3 digits
            val cvvLength = when (CardType.fromCardNumber((account as CreditCardAccount).cardNumber).ordinal) {
                3 -> 4
                else -> 3
            }

            // The checks run in order: blank first, then exact length. For a three-digit card,
            // "12" shows the length error ending in "3 characters", "12345" fails the same way,
            // and "123" passes.
            requireView().findViewById<AppCompatButton>(ViewIds.vBtnPay).setOnClickListener {
                val remit = requireView().findViewById<AppCompatEditText>(ViewIds.cvv).text.toString()
                when {
                    remit.isBlank() -> {
                        requireView().findViewById<TextView>(ViewIds.vError).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(ViewIds.vError).text = getString(R.string.lbl_error_cvv)
                    }
                    cvvLength != remit.length -> {
                        requireView().findViewById<TextView>(ViewIds.vError).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(ViewIds.vError).text = "${getString(R.string.lbl_error_cvv_length)} $cvvLength characters"
                    }
                    else -> {
                        // Dismisses first, then passes the field's current text to onCvvEntered,
                        // if one is set.
                        dismiss()
                        onCvvEntered?.invoke(requireView().findViewById<AppCompatEditText>(ViewIds.cvv).text.toString())
                    }
                }
            }
            // Sits inside the credit-card branch, so other account types leave this label as the
            // layout defines it.
            requireView().findViewById<TextView>(ViewIds.vAccountNumber).text = account.getAccountNumber()
        }

        // Any edit hides the error message, so a shown error disappears as soon as the user
        // retypes.
        requireView().findViewById<AppCompatEditText>(ViewIds.cvv).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                requireView().findViewById<TextView>(ViewIds.vError).visibility = View.GONE
            }
        })

        // Cancelling closes the dialog without ever calling onCvvEntered.
        requireView().findViewById<AppCompatImageView>(ViewIds.vBtnCancel).setOnClickListener { dismiss() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A missing "account" entry yields null, and the cast to the non-null Account then throws.
        arguments?.let { args ->
            this.account = args.getSerializable("account") as Account
        }
        // The title feature is requested before inflation, because a window feature must be set
        // before the window's content is created.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_input_cvv, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Widens the window to full width here, since the dialog window exists by onStart.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {

        /**
         * Shows a dialog to enter the CVV for the given account.
         *
         * @param account The account for which to show the CVV dialog.
         * @param fm The [FragmentManager] to show the dialog with.
         * @param callback The callback to be invoked when the user enters the CVV.
         */
        fun showCvvDialog(account: Account, fm: FragmentManager, callback: (String) -> Unit) {
            val cvvDialogFragment = CvvDialogFragment()
            cvvDialogFragment.onCvvEntered = callback
            // The account goes into the arguments bundle, which the framework restores with the
            // fragment; the callback is kept only in the onCvvEntered field.
            val args = Bundle().apply {
                putSerializable("account", account)
            }
            cvvDialogFragment.arguments = args
            cvvDialogFragment.show(fm, "DIALOG_CVV")
        }
    }
}
