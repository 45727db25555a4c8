/*
 * Keeps the next and clear buttons on PbbActivity in step with the typed number and leaves the
 * validation to the activity's isFormValid, which is given the chosen city, the year and the typed
 * text.
 */
package n.c.a.x.ppob

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import app.util.ViewIds
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.ppob.PbbActivity

class PbbTextWatcher (val activity: PbbActivity): TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if(s.toString().length > 0){
            activity.findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.VISIBLE
        } else {
            activity.findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.GONE
        }
        // Below 18 characters the button is dimmed and its label is reset to the check-bill text.
        if(s.toString().length < 18){
            activity.findViewById<AppCompatButton>(ViewIds.btnNext).alpha = 0.5F
            activity.findViewById<AppCompatButton>(ViewIds.btnNext).text = activity.getString(R.string.lbl_check_bill)
        }
        // This check runs last, so a true result from isFormValid restores full opacity even if
        // the step above has just dimmed the button; the label is not changed here.
        if(activity.isFormValid(activity
                .findViewById<AppCompatEditText>(ViewIds.vChooseCity).text
            .toString(),activity.findViewById<AppCompatEditText>(ViewIds.vYear).text.toString(),s.toString())){
            activity.findViewById<AppCompatButton>(ViewIds.btnNext).alpha = 1F
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }
}
