/*
 * Reacts to each edit of the number field on MultiFinanceActivity by toggling the clear button and
 * the error labels. It requests the bill once the text has at least four characters and a provider
 * has been chosen in vChoose.
 */
package n.c.a.x.ppob

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.util.ViewIds
import net.velrolia.ewallet.ui.ppob.MultiFinanceActivity

class MultiFinanceTextWatcher(val activity: MultiFinanceActivity): TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val length = s.toString().length
        // An empty field hides the clear button and the message and puts the activity into its
        // error status.
        if(length == 0){
            activity.findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.GONE
            activity.showStatus("error")
            activity.findViewById<AppCompatTextView>(ViewIds.vErrorMsg).visibility = View.GONE
        }
        if(s.toString().length > 0){
            activity.findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.VISIBLE
            if(activity.findViewById<AppCompatEditText>(ViewIds.vChoose).text.toString().isNullOrEmpty()){
                activity.findViewById<AppCompatTextView>(ViewIds.vErrorID).visibility = View.VISIBLE
            }else{
                activity.findViewById<AppCompatTextView>(ViewIds.vErrorID).visibility = View.GONE
            }
        }
        // Example: with a provider chosen, typing 1234 sends a request, and each further character
        // sends another, because nothing tracks earlier requests.
        if(s.toString().length >= 4) {
            if(!activity.findViewById<AppCompatEditText>(ViewIds.vChoose).text.isNullOrEmpty()) {
                activity.requestBill(s.toString(), activity.productCode)
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }
}
