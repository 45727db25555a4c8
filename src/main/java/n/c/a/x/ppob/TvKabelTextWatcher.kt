/*
 * Reacts to each change of the cable TV customer number. It toggles the cancel button with the
 * text and checks the bill once the text is longer than five characters. Otherwise it hides the
 * bill card and dims the next button.
 */
package n.c.a.x.ppob

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import app.util.ViewIds
import net.velrolia.ewallet.ui.ppob.TvKabelActivity

internal class TvKabelTextWatcher(private val activity: TvKabelActivity) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s.toString().isEmpty()) {
            activity.findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.GONE
        } else {
            activity.findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.VISIBLE
        }
        // This runs on every change, so typing a 6th and then a 7th character calls checkBill
        // twice. Nothing in this watcher shows the card again or restores the button's alpha.
        if (s.toString().length > 5) {
            activity.checkBill(s.toString(), activity.productCode)
        }
        // At 5 characters or fewer the card is hidden and the button is dimmed.
        if (s.toString().length <= 5) {
            activity.findViewById<CardView>(ViewIds.lytCard).visibility = View.GONE
            activity.findViewById<AppCompatButton>(ViewIds.btnNext).alpha = 0.5f
        }
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
}
