/*
 * Reformats the top-up amount as the user types and keeps the buttons in step. Each change shows
 * vBtnCancel only for non-empty text. Unless the text matches the dollar-style pattern, it keeps
 * only the digits, groups them with a US pattern, swaps commas for dots and writes the result back
 * with an Rp prefix. The watcher detaches itself while writing so its own edit does not re-enter
 * afterTextChanged.
 */
package n.c.a.x.topup

import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.util.ViewIds
import com.google.android.material.textfield.TextInputEditText
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import timber.log.Timber

class AmountFormatWatcher(private val fragment: TopUpBcaFragment) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {

        if (s.toString().isEmpty()) {
            fragment.requireView().findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.GONE
        } else {
            fragment.requireView().findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.VISIBLE
        }

        // Text matching the dollar-style pattern is only logged and left as typed.
        if (Regex("^\\\$(\\d{1,3}(,\\d{3})*|(\\d+))(\\.\\d{2})?\$").matches(s.toString())) {
            Timber.d("D")
        } else {
            Timber.d("A")
            val userInput = s.toString().replace("[^\\d]".toRegex(), "")
            fragment.requireView().findViewById<TextInputEditText>(ViewIds.txvAmount).removeTextChangedListener(this)

            if (userInput.isNotEmpty()) {
                // Holds digits only, so an amount of any length parses.
                val cleanString = java.math.BigInteger(
                        userInput)

                val formatter = NumberFormat.getInstance(Locale.US) as DecimalFormat
                // For example, the digits 1500000 format as 1,500,000, which is written as
                // Rp1.500.000.
                formatter.applyPattern("#,###,###,###")
                val formattedString = formatter.format(cleanString)

                fragment.requireView().findViewById<TextInputEditText>(ViewIds.txvAmount).setTextKeepState(
                        "Rp" + formattedString.replace(",", "."))


            } else {
                // Input with no digits left, such as "Rp", becomes Rp0.
                fragment.requireView().findViewById<TextInputEditText>(ViewIds.txvAmount).setTextKeepState("Rp0")
            }

            // Moves the cursor to the end, because the rewrite changes the text length.
            Selection.setSelection(fragment.requireView().findViewById<TextInputEditText>(ViewIds.txvAmount).text, fragment.requireView().findViewById<TextInputEditText>(ViewIds.txvAmount).text.toString().length)
            // The listener is re-attached only after the write, so later user edits are handled
            // again.
            fragment.requireView().findViewById<TextInputEditText>(ViewIds.txvAmount).addTextChangedListener(this)
        }
        // Runs on every change, whether or not the text was rebuilt.
        fragment.updateTopUpButtons()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                   after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                               count: Int) {
    }

}
