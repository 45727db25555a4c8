/*
 * Lets the user pick a gender from two rows, reports the choice as M or F through a callback, and
 * then closes. showGenderDialog sets the callback and shows the dialog. onCreateView inflates the
 * layout, onActivityCreated wires the two rows, and onStart makes the window full width with a
 * height that fits its content.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import net.velrolia.ewallet.R

class GenderDialog : DialogFragment() {

    /**
     * The callback is held only in memory, so in a fragment recreated from saved state a pick
     * still dismisses the dialog but reports nothing.
     */
    var callback: ((String) -> Unit)? = null
    var gender = ""


    private fun onMaleClicked(view: View) {
        // The code is stored before the callback runs, so gender already holds the new value when
        // the caller reads it.
        gender = "M"
        callback?.invoke(gender)
        dismiss()
    }

    private fun onFemaleClicked(view: View) {
        gender = "F"
        callback?.invoke(gender)
        dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Set listener
        requireView().findViewById<LinearLayout>(R.id.vMale).run {
            // Listeners are attached here because onCreateView has already returned the view, and
            // requireView would throw before that.
            setOnClickListener { onMaleClicked(it) }
        }
        requireView().findViewById<LinearLayout>(R.id.vFemale).run {
            setOnClickListener { onFemaleClicked(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_gender, container, false)

        // no title
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return view
    }

    /**
     * Called when the fragment is visible to the user and actively running.
     */
    override fun onStart() {
        super.onStart()

        // Set height & width
        val dialog = dialog ?: return
        dialog.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
    }

    companion object {

        fun showGenderDialog(fm: FragmentManager, callback: (String) -> Unit) {
            val login = GenderDialog()
            login.callback = callback
            login.show(fm, "DIALOG_GENDER")
        }

    }
}
