package n.c.a.x.ppob

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.ppob.GamesFragment

/**
 * Watches the customer ID field. It toggles that field's clear button and sets Next's alpha from
 * both input fields.
 */
internal class CustomerIdTextWatcher(
    val fragment: GamesFragment
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val length = s.toString().length
        // An empty field hides its clear button and dims Next to half alpha, whatever the zone
        // field holds.
        if (length == 0) {
            fragment.findViewById<AppCompatImageView>(R.id.vBtnCancel).visibility = View.GONE
            fragment.findViewById<AppCompatButton>(R.id.btnNext).alpha = .5f
        }

        if (s.toString().isNotEmpty()) {
            fragment.findViewById<AppCompatImageView>(R.id.vBtnCancel).visibility = View.VISIBLE
            // Next is enabled only when the zone field is filled as well
            val zoneId =
                fragment.findViewById<AppCompatEditText>(R.id.vIdZone).text.toString()
            // With only this field filled, Next's alpha is left as it was. Only an empty field
            // dims it.
            if (zoneId.isNotEmpty()) {
                fragment.findViewById<AppCompatButton>(R.id.btnNext).alpha = 1f
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, cnt: Int, after: Int) {}
}
