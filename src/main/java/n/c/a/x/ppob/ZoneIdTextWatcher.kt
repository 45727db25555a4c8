/*
 * Updates the zone field's clear button and Next's alpha on each text change. Only the alpha
 * changes, so Next is never disabled here. afterTextChanged and beforeTextChanged do nothing.
 */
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
 * Watches the zone field. It mirrors CustomerIdTextWatcher with the roles of the two fields
 * swapped.
 */
class ZoneIdTextWatcher(
    val fragment: GamesFragment
) : TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val length = s.toString().length
        // The two branches are exclusive. Empty text always dims Next to 0.5, whatever the
        // customer field holds.
        if (length == 0) {
            fragment.findViewById<AppCompatImageView>(R.id.vBtnCancelZone).visibility = View.GONE
            fragment.findViewById<AppCompatButton>(R.id.btnNext).alpha = .5f
        }

        if (s.toString().isNotEmpty()) {
            fragment.findViewById<AppCompatImageView>(R.id.vBtnCancelZone).visibility = View.VISIBLE
            // Next is enabled only when the customer field is filled as well
            val customerId =
                fragment.findViewById<AppCompatEditText>(R.id.vIdPelanggan).text.toString()
            // A filled zone with an empty customer field leaves the alpha as it was. For example,
            // after the customer field is cleared, the alpha stays at 0.5.
            if (customerId.isNotEmpty()) {
                fragment.findViewById<AppCompatButton>(R.id.btnNext).alpha = 1f
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, cnt: Int, after: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}
