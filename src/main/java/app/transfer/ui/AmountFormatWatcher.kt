/*
 * Reformats the amount field after each edit. It strips separators, parses the digits, formats the
 * number as id-ID currency with no decimals, and writes the result back without the Rp prefix or
 * whitespace.
 */
package app.transfer.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import app.util.ViewIds
import net.velrolia.ewallet.ui.transfer.TransferActivity
import java.text.NumberFormat
import java.util.Locale

internal class AmountFormatWatcher(val activity: TransferActivity) : TextWatcher {
    /**
     * Holds the last id-ID formatted string; text equal to it is left untouched.
     */
    var lastFormatted = ""

    override fun afterTextChanged(s: Editable) {
        val current = s.toString()
        if (current != lastFormatted) {
            // The watcher is detached during the rewrite so that setText does not re-enter
            // afterTextChanged; it is reattached at the end.
            activity.findViewById<EditText>(ViewIds.vAmount).removeTextChangedListener(this)

            val localeID = Locale("id", "id")
            val symbol = NumberFormat.getCurrencyInstance().getCurrency().getSymbol(
                localeID)
            // Removes R, p, commas, dots and whitespace, so typed 12.3456 becomes 123456.
            val replace = Regex(String.format("[Rp,.\\s]", symbol)).replace(s.toString(), "")
            var parsed: Double
            try {
                parsed = replace.toDouble()
            } catch (nfe: NumberFormatException) {
                // Empty or non-numeric text falls back to zero.
                parsed = 0.00
            }

            // round format
            val formatter = NumberFormat.getCurrencyInstance(Locale("id", "ID"))
            formatter.maximumFractionDigits = 0
            formatter.isParseIntegerOnly = true
            val formatted = formatter.format(parsed)
            val str1 = Regex(String.format("[Rp\\s]", NumberFormat.getCurrencyInstance().getCurrency().getSymbol(localeID)))
                .replace(formatted, "")
            lastFormatted = formatted

            activity.findViewById<EditText>(ViewIds.vAmount).setText(str1)
            // Puts the cursor at the end of the new text.
            activity.findViewById<EditText>(ViewIds.vAmount).setSelection(str1.length)
            activity.findViewById<EditText>(ViewIds.vAmount).addTextChangedListener(this)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

}
