/*
 * Formats the QRIS amount field with dot thousands separators on each edit and then asks the
 * activity to update its next button. While it rewrites the text, the watcher removes itself from
 * the field and adds itself back afterwards. This stops setTextKeepState from recursing into
 * afterTextChanged.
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
import net.velrolia.ewallet.ui.payment.QRQRISCashierActivity

class QRISAmountWatcher(private val activity: QRQRISCashierActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        // Only a string like $12,000 or $12.50 skips reformatting; plain digits and dot-grouped
        // digits always go through it.
        if (!s.toString().matches(
                "^\\$(\\d{1,3}(,\\d{3})*|(\\d+))(\\.\\d{2})?$".toRegex()
            )
        ) {
            // Keeps digits only: "1.000.0" becomes "10000", is formatted as "10,000" and is shown
            // as "10.000".
            val userInput = "" + s.toString().replace("[^\\d]".toRegex(), "")
            activity.findViewById<AppCompatEditText>(ViewIds.vTransactionAmount).removeTextChangedListener(this)
            if (userInput.isNotEmpty()) {
                // Parsed as a BigInteger so a digit run of any length fits.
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
                // Deleting every digit leaves "0" rather than an empty field.
                activity.findViewById<AppCompatEditText>(ViewIds.vTransactionAmount).setTextKeepState("0")
            }
            // Places the cursor after the last character, since the rewritten text can be longer
            // or shorter than what was typed.
            Selection.setSelection(
                activity.findViewById<AppCompatEditText>(ViewIds.vTransactionAmount).text,
                activity.findViewById<AppCompatEditText>(ViewIds.vTransactionAmount).text.toString().length
            )
            activity.findViewById<AppCompatEditText>(ViewIds.vTransactionAmount).addTextChangedListener(this)
        }
        QRQRISCashierActivity.updateNextButton(activity)
    }
}
