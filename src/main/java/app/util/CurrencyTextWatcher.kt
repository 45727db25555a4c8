package app.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps an amount field grouped in thousands with dots as the user types (20000 shows as 20.000);
 * readers strip the dots again.
 */
class CurrencyTextWatcher(private val editText: EditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val digits = s?.toString()?.filter { it.isDigit() }.orEmpty()
        val formatted = if (digits.isEmpty()) "" else String.format("%,d", digits.toLong()).replace(",", ".")
        if (formatted != s?.toString()) {
            editText.removeTextChangedListener(this)
            editText.setText(formatted)
            editText.setSelection(formatted.length)
            editText.addTextChangedListener(this)
        }
    }
}
