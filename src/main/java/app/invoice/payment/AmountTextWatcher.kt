/*
 * Reformats the transaction amount field after each edit. Text that fails the dollar-amount
 * pattern is cut down to its digits and rewritten with dots between groups of three. The next
 * button is refreshed after every change. The watcher detaches itself while it writes, so its own
 * edit does not re-enter afterTextChanged.
 */
package app.invoice.payment

import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import app.util.ViewIds
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import net.velrolia.ewallet.ui.invoice.BarcodePaymentActivity

class AmountTextWatcher(private val activity: BarcodePaymentActivity) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        // Text such as "$1,234.56" is left as it is. The watcher's own output has no "$", so it
        // never matches and each later edit is reformatted again.
        if (!s.toString().matches(Regex("^\\$(\\d{1,3}(,\\d{3})*|(\\d+))(\\.\\d{2})?$"))) {
            val userInput = "" + s.toString().replace(Regex("[^\\d]"), "")
            activity.findViewById<AppCompatEditText>(ViewIds.vTransactionAmount).removeTextChangedListener(this)

            if (userInput.isNotEmpty()) {
                // Parsed as a BigInteger so any number of digits is accepted.
                val cleanString = userInput.toBigInteger()
                val formatter = NumberFormat.getInstance(Locale.US) as DecimalFormat
                // For example, the digits "1234567" format as "1,234,567", and swapping the commas
                // for dots gives "1.234.567".
                formatter.applyPattern("#,###,###,###")
                val formattedString = formatter.format(cleanString)
                activity.findViewById<AppCompatEditText>(ViewIds.vTransactionAmount)
                    .setTextKeepState(formattedString.replace(",", ".") + "")
            } else {
                // When every character was a non-digit, the field shows "0".
                activity.findViewById<AppCompatEditText>(ViewIds.vTransactionAmount).setTextKeepState("0")
            }

            Selection.setSelection(
                activity.findViewById<AppCompatEditText>(ViewIds.vTransactionAmount).text,
                activity.findViewById<AppCompatEditText>(ViewIds.vTransactionAmount).text.toString().length
            )
            activity.findViewById<AppCompatEditText>(ViewIds.vTransactionAmount).addTextChangedListener(this)
        }

        BarcodePaymentActivity.updateNextButton(activity)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // no op
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // no op
    }
}
