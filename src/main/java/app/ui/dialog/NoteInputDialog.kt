/*
 * Shows an editable text field with an optional title and button label. When the button is tapped,
 * it passes the field's text to onSubmit and then dismisses. The companion writes the title, text
 * and button label into the arguments and sets onSubmit on the new instance before showing it.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import net.velrolia.ewallet.R

/**
 * Asks for one line of text (a note or a buzz message) and hands it to onSubmit when the button is tapped.
 */
class NoteInputDialog : DialogFragment() {

    /**
     * Held on the instance, not in the arguments.
     */
    var onSubmit: ((String) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_note_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        view.findViewById<TextView>(R.id.vNoteInputTitle).apply {
            text = args?.getString("title")
            // An empty title, which showDialog always passes, hides the title view.
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        val input = view.findViewById<EditText>(R.id.vNoteInput)
        input.setText(args?.getString("text") ?: "")
        view.findViewById<Button>(R.id.btnNoteInputSubmit).apply {
            // btnText is stored only when it is non-empty, so otherwise the layout's own label
            // stays.
            args?.getString("btnText")?.let { text = it }
            setOnClickListener {
                // The current text is passed as it is, whether empty or not.
                onSubmit?.invoke(input.text.toString())
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        fun showDialog(fm: FragmentManager, callback: (String) -> Unit) {
            showDialogWithDefaults("", "", "", fm, callback)
        }

        fun showDialogWithDefaults(title: String, btnText: String, text: String, fm: FragmentManager, callback: (String) -> Unit) {
            val f = NoteInputDialog()
            f.onSubmit = callback
            f.arguments = Bundle().apply {
                putString("title", title)
                if (btnText.isNotEmpty()) putString("btnText", btnText)
                putString("text", text)
            }
            f.show(fm, "NOTE INPUT DIALOG")
        }
    }
}
