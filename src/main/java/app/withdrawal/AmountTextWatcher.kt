/*
 * Reformats the amount field as a grouped whole-number rupiah amount while the user types.
 * afterTextChanged strips currency letters, separators and spaces, and parses the digits that
 * remain. It formats the number with the Indonesian currency format and writes it back without the
 * Rp prefix. The watcher detaches itself around that write so its own setText does not trigger it
 * again.
 */
package app.withdrawal

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import app.util.ViewIds
import java.text.NumberFormat
import java.util.Locale
import net.velrolia.ewallet.ui.withDrawal.WithdrawalActivity

internal class AmountTextWatcher(private val activity: WithdrawalActivity) : TextWatcher {
    private var previousText: String = ""

    override fun afterTextChanged(s: Editable) {
        if (s.toString() != previousText) {
            // Detaching first stops the setText below from calling afterTextChanged again and
            // recursing.
            activity.findViewById<EditText>(ViewIds.vAmount).removeTextChangedListener(this)
            val locale = Locale("id", "id")
            val cleanString = s.toString().replace(
                "[Rp,.\\s]".format(*arrayOf(NumberFormat.getCurrencyInstance().currency.getSymbol(locale))).toRegex(), ""
            )

            var parsed: Double
            try {
                parsed = java.lang.Double.parseDouble(cleanString)
            } catch (e: NumberFormatException) {
                // Empty or non-numeric input becomes 0, so clearing the field shows 0.
                parsed = 0.0
            }

            val formatter = NumberFormat.getCurrencyInstance(locale)
            formatter.maximumFractionDigits = 0 // if you don't want decimals
            formatter.isParseIntegerOnly = true // this appears to have no effect

            val formatted = formatter.format(parsed)
            // Only R, p and whitespace are removed here, so the grouping stays: typing 15000
            // yields 15.000.
            val displayText = formatted.replace(
                "[Rp\\s]".format(*arrayOf(NumberFormat.getCurrencyInstance().currency.getSymbol(locale))).toRegex(), ""
            )
            previousText = formatted
            activity.findViewById<EditText>(ViewIds.vAmount).setText(displayText)
            activity.findViewById<EditText>(ViewIds.vAmount).setSelection(displayText.length)
            activity.findViewById<EditText>(ViewIds.vAmount).addTextChangedListener(this)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
