/*
 * When the card month field reaches two characters, the month error styling is cleared and the
 * keyboard is hidden. After 300 ms, focus moves to the year field and the keyboard is shown again.
 * focusYearField is static, so it can be called from other places with the fragment.
 */
package app.ui.dialog

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.util.ViewIds
import app.util.getDrawableCompat
import app.util.hideFragmentKeyboard
import app.util.showKeyboard
import net.velrolia.ewallet.R

/** advance focus to year field **/
class YearAdvanceWatcher(
    private val fragment: AddCardDialogFragment
) : TextWatcher {

    companion object {
        fun focusYearField(fragment: AddCardDialogFragment) {
            // Focus is requested before the keyboard is shown on the same view.
            fragment.requireView().findViewById<AppCompatEditText>(ViewIds.vYear).requestFocus()
            showKeyboard(fragment.requireView().findViewById(ViewIds.vYear))
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // Only a length of exactly 2 acts, so "0" does nothing and "07" moves on.
        if(s?.length == 2){
            fragment.requireView().findViewById<AppCompatEditText>(ViewIds.vMonth).background =
                fragment.context?.let {
                    getDrawableCompat(
                        it,
                        R.drawable.bayarind_input_border
                    )
                }
            fragment.requireView().findViewById<TextView>(ViewIds.errorDate).visibility = View.GONE
            hideFragmentKeyboard(fragment)
            // Handler() uses the looper of the current thread, which is the UI thread here. The
            // 300 ms delay keeps the keyboard hide apart from the later show.
            Handler().postDelayed({
                focusYearField(fragment)
            }, 300)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

}
