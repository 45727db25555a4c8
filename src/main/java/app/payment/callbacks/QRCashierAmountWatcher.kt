/*
 * Reformats the cashier amount field as the user types, grouping digits with dots, then refreshes
 * the next button state. The watcher detaches itself while it rewrites the text, so its own edit
 * does not start another round. It then moves the cursor to the end.
 */
package app.payment.callbacks

import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import app.util.ViewIds
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import net.velrolia.ewallet.ui.payment.QRCashierActivity

class QRCashierAmountWatcher(private val activity: QRCashierActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        // Text shaped like a dollar amount, such as $1,234.56, is left as it is. Anything else,
        // including text already grouped with dots, is reformatted.
        if (!s.toString().matches(
                "^\\$(\\d{1,3}(,\\d{3})*|(\\d+))(\\.\\d{2})?$".toRegex()
            )
        ) {
            // Every non-digit is dropped: "1.234a5" becomes "12345", which formats to "12,345" and
            // is shown as "12.345".
            val userInput = "" + s.toString().replace("[^\\d]".toRegex(), "")
            activity.findViewById<AppCompatEditText>(ViewIds.vTransactionAmount).removeTextChangedListener(this)
            if (userInput.isNotEmpty()) {
                // Parsed as a BigInteger, so any number of digits can be grouped.
                val cleanString = userInput.toBigInteger()
                val formatter =
                    NumberFormat.getInstance(Locale.US) as DecimalFormat
                formatter.applyPattern("#,###,###,###")
                val formattedString = formatter.format(cleanString)
                // Digits are grouped with '.' as the thousands separator
                activity.findViewById<AppCompatEditText>(ViewIds.vTransactionAmount).setTextKeepState(
                    "" + formattedString.replace(",", ".")
                )
            } else {
                // With no digits left, the field is reset to 0.
                activity.findViewById<AppCompatEditText>(ViewIds.vTransactionAmount).setTextKeepState("0")
            }
            Selection.setSelection(
                activity.findViewById<AppCompatEditText>(ViewIds.vTransactionAmount).text,
                activity.findViewById<AppCompatEditText>(ViewIds.vTransactionAmount).text.toString().length
            )
            activity.findViewById<AppCompatEditText>(ViewIds.vTransactionAmount).addTextChangedListener(this)
        }
        // Runs on every change, whether or not the text was rewritten.
        QRCashierActivity.updateNextButtonState(activity)
    }
}
