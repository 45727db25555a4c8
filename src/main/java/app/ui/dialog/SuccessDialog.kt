/*
 * Shows a one-button success dialog whose title, description and button label come from plain
 * fields. showSuccess fills those fields and the callback, then shows the fragment under the tag
 * "SuccessDialog". onCreateView inflates the layout on a transparent, title-less window,
 * onActivityCreated copies non-blank texts into it and wires the button, and onStart widens the
 * window and blocks cancelling.
 */
package app.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import net.velrolia.ewallet.R

class SuccessDialog : DialogFragment() {

    var title: String = ""
    var description: String = ""
    var buttonText: String = ""
    lateinit var callback: () -> Unit

    companion object {
        @JvmStatic
        fun showSuccess(
            fragmentManager: FragmentManager,
            title: String,
            description: String,
            buttonText: String,
            callback: () -> Unit
        ) {
            val dialog = SuccessDialog()
            dialog.title = title
            dialog.description = description
            dialog.callback = callback
            dialog.buttonText = buttonText
            dialog.show(fragmentManager, "SuccessDialog")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A blank value such as "  " skips the assignment, so that view keeps the text from the
        // layout.
        if (title.isNotBlank())
            view?.findViewById<AppCompatTextView>(R.id.vTitle)!!.text = title
        if (description.isNotBlank())
            view?.findViewById<AppCompatTextView>(R.id.vDesc)!!.text = description
        if (buttonText.isNotBlank())
            view?.findViewById<AppCompatTextView>(R.id.textBtn)!!.text = buttonText

        view?.findViewById<LinearLayout>(R.id.btnOk)!!.setOnClickListener {
            // The check avoids an exception when the dialog was built without showSuccess and no
            // callback was set; the dialog is dismissed either way.
            if (::callback.isInitialized) callback()
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no system title and a clear window background, only the inflated layout's own
        // drawing is visible.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_success, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The dialog spans the full screen width, and its height follows the content.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // Back press and outside taps do not close the dialog, so the OK button is the only way
        // out and the callback, when set, runs first.
        dialog?.setCancelable(false)
    }

}
