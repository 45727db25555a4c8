package app.dashboard

import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.widget.EditText
import app.util.ViewIds
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class AmountInputWatcher(private val fragment: WithdrawalFragment) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        val longval: Long
        val originalString = editable.toString()
        // jika sudah sesuai format mata uang, tidak perlu diformat ulang
        if (!"^\\\$(\\d{1,3}(,\\d{3})*|(\\d+))(\\.\\d{2})?\$".toRegex().matches(originalString)) {
            // Keeps digits only, e.g. "Rp1.234a" becomes "1234"; an amount beyond the Long range
            // is capped at Long.MAX_VALUE.
            val cleanString: String = originalString.replace("[^\\d]".toRegex(), "")

            // Detached while rewriting so setTextKeepState does not re-enter this watcher.
            fragment.view!!.findViewById<EditText>(ViewIds.vAmount).removeTextChangedListener(this)

            // string diparsing ke Long, 0 apabila kosong
            longval = if (cleanString.length > 0) {
                cleanString.toLongOrNull() ?: Long.MAX_VALUE
            } else {
                0
            }
            // US grouping gives "1,234,567", then commas become dots: "Rp1.234.567".
            val formatter: DecimalFormat =
                NumberFormat.getInstance(Locale.US) as DecimalFormat
            formatter.applyPattern("#,###,###,###")
            val formattedString: String = formatter.format(longval)

            // format ribuan memakai titik dengan awalan Rp
            fragment.view!!.findViewById<EditText>(ViewIds.vAmount).setTextKeepState(
                "Rp" + formattedString.replace(",", ".")
            )
            // tempatkan cursor pada sisi paling kanan
            Selection.setSelection(fragment.view!!.findViewById<EditText>(ViewIds.vAmount).text, fragment.view!!.findViewById<EditText>(ViewIds.vAmount).text.toString().length)

            // pasang kembali TextWatcher
            fragment.view!!.findViewById<EditText>(ViewIds.vAmount).addTextChangedListener(this)
        }
        // Runs on every change, whether or not the text was reformatted.
        fragment.updateButtonState()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
