/*
 * Intercepts touches on the transfer fragment's phone number field. When a finger lifts over the
 * field's right-hand drawable, it opens the system contact picker through the fragment, so the
 * pick result comes back to that fragment.
 */
package app.dashboard

import android.content.Intent
import android.provider.ContactsContract
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.transfer.ListContactActivity

class ContactPickerTouchListener(private val fragment: TransferFragment) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {

        if (event.action == MotionEvent.ACTION_UP) {
            // Touch landed on the right-hand drawable of the phone number field
            if (event.rawX >= fragment.view?.findViewById<AppCompatEditText>(R.id.vPhoneNumber)!!.right - fragment.view?.findViewById<AppCompatEditText>(R.id.vPhoneNumber)!!.compoundDrawables[2].bounds.width()) {
                if (fragment.activity != null) {

                    val intent = Intent(fragment.requireActivity(), ListContactActivity::class.java)
                    val intentPhoneBook = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                    ListContactActivity.prepareContactPick()
                    // 122 is the request code for the contact picker result
                    fragment.startActivityForResult(intentPhoneBook, 122)
                }
                return true
            }
        }
        // Returning false for every other touch leaves the EditText its normal focus and caret
        // handling.
        return false
    }
}
