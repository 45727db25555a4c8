/*
 * Gives the tip field the same dot-grouped formatting as the amount watchers, then refreshes the
 * QRIS next button so tip changes count. It unregisters itself before writing the formatted text
 * and registers again after moving the cursor to the end. This keeps its own write from
 * re-entering afterTextChanged.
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

class QRISTipWatcher(private val activity: QRQRISCashierActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        // Only text like $5,000 is left as typed; for example "2500" becomes "2.500".
        if (!s.toString().matches(
                "^\\$(\\d{1,3}(,\\d{3})*|(\\d+))(\\.\\d{2})?$".toRegex()
            )
        ) {
            val userInput = "" + s.toString().replace("[^\\d]".toRegex(), "")

            activity.findViewById<AppCompatEditText>(ViewIds.vTipAmount).removeTextChangedListener(this)
            if (userInput.isNotEmpty()) {
                // BigInteger avoids overflow on long digit runs, so a very long tip is still
                // grouped rather than failing.
                val cleanString = userInput.toBigInteger()
                val formatter =
                    NumberFormat.getInstance(Locale.US) as DecimalFormat
                formatter.applyPattern("#,###,###,###")
                val formattedString = formatter.format(cleanString)
                // Digits are grouped with '.' as the thousands separator
                activity.findViewById<AppCompatEditText>(ViewIds.vTipAmount).setTextKeepState("" + formattedString.replace(",", "."))
            } else {
                // An empty tip shows 0.
                activity.findViewById<AppCompatEditText>(ViewIds.vTipAmount).setTextKeepState("0")
            }
            Selection.setSelection(activity.findViewById<AppCompatEditText>(ViewIds.vTipAmount).text, activity.findViewById<AppCompatEditText>(ViewIds.vTipAmount).text.toString().length)
            activity.findViewById<AppCompatEditText>(ViewIds.vTipAmount).addTextChangedListener(this)
        }
        QRQRISCashierActivity.updateNextButton(activity)
    }
}
