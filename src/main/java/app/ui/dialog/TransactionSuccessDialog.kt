/*
 * Shows a success receipt for a completed transaction. Values arrive in the fragment's arguments,
 * are copied into the public fields in onActivityCreated and formatted into the layout's text
 * views. The window spans full width, wraps its height and has a transparent background. The OK
 * button only forwards to okCallback, which the caller sets before the tap.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import app.util.ViewIds
import app.util.formatDateTime
import app.util.formatPrice
import androidx.fragment.app.DialogFragment
import net.velrolia.ewallet.R

class TransactionSuccessDialog : DialogFragment() {
	/**
	 * These defaults are overwritten from arguments in onActivityCreated, so values assigned
	 * directly before showing are replaced.
	 */
	var transactionNumber : String? = ""
	var accountNumber : String? = ""
	var transactionDate: String? = ""
	var amount : Double? = 0.0

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		context.let {
			// Requested before the view is inflated, so the window shows no title bar.
			dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
		}
		return inflater.inflate(R.layout.dialog_success_oneklik_new, container, false)
	}

	override fun onStart() {
		super.onStart()
		dialog?.window?.run { setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
    	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		transactionNumber = arguments?.getString("transactionNumber")
		accountNumber = arguments?.getString("accountNumber")
		transactionDate  = arguments?.getString("transactionDate")
		// Bundle.getDouble gives 0.0 when the key is missing; the safe call gives null only when
		// there are no arguments.
		amount = arguments?.getDouble("amount")
		dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
		// toLong throws on a non-numeric string. The empty catch swallows that and any formatting
		// error, leaving vDate with its layout text.
		try {
			requireView().findViewById<AppCompatTextView>(ViewIds.vDate).text = "Date Transaction "+transactionDate?.let { formatDateTime(it.toLong()) }
		}
		catch (e: Exception)
		{
		}
		requireView().findViewById<AppCompatTextView>(ViewIds.vAmount).text = amount?.let { formatPrice(it, "Rp") }
		requireView().findViewById<AppCompatTextView>(ViewIds.vAccountNumber).text = accountNumber
		requireView().findViewById<AppCompatTextView>(ViewIds.vTransactionNumber).text = "Your reference number "+transactionNumber
		requireView().findViewById<RelativeLayout>(ViewIds.btnOk).setOnClickListener { onOkClick(it) }
	}

	private fun onOkClick(sender: View) {
		// Nothing runs when okCallback is null. The dialog never dismisses itself here, so closing
		// is left to the callback.
		okCallback?.invoke()
	}

	var okCallback: (() -> Unit)? = null
}
