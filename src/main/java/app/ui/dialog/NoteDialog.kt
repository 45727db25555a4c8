/*
 * Edits a free-text note in a full-width dialog with a transparent window background.
 * showNoteDialog passes the previous note through the arguments bundle and the save callback
 * through a plain field. onActivityCreated fills the text field and wires both buttons. OK hands
 * the current text to onSave and dismisses; cancel only dismisses. Because onSave lives outside
 * the arguments, a recreated dialog has none, and OK then just closes it.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util.ViewIds
import app.util.toEditable
import net.velrolia.ewallet.R

class NoteDialog : DialogFragment() {

    var onSave: ((String) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return inflater.inflate(R.layout.dialog_note, container, false)
    }

    /**
     * Holds only the starting text. Typing in the field does not update it.
     */
    private var note: String = ""

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing or null "oldNote" argument starts the dialog with an empty note.
        // showNoteDialog is what supplies it.
        note = arguments?.getString("oldNote") ?: ""
        requireView().findViewById<AppCompatEditText>(ViewIds.vNote).setText(note.toEditable())
        requireView().findViewById<AppCompatImageView>(ViewIds.btnCancel).setOnClickListener {
            onCancelClick(it)
        }
        requireView().findViewById<AppCompatButton>(ViewIds.btnOke).setOnClickListener {
            onOkClick(it)
        }
    }

    private fun onOkClick(it: View) {
        // The text is read at click time, so the user's edits are returned; a cleared field gives
        // an empty string.
        this.onSave?.invoke(requireView().findViewById<AppCompatEditText>(ViewIds.vNote).text.toString())
        dismiss()
    }

    private fun onCancelClick(v: View) {
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Back presses and outside taps no longer close the dialog, so only the OK and cancel
        // buttons do.
        dialog?.setCancelable(false)
    }

    companion object {
        fun showNoteDialog(
            fragmentManager: FragmentManager,
            oldNote: String?, callback: (String) -> Unit
        ) {
            val f = NoteDialog()
            f.onSave = callback
            f.arguments = Bundle().apply {
                this.putString("oldNote", oldNote)
            }
            f.show(fragmentManager, "NOTE DIALOG")
        }
    }
}
