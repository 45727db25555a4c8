/*
 * Shows a yes/no confirmation as a title-less dialog over a transparent window that the user
 * cannot cancel. Tapping yes runs the optional onConfirm callback and then dismisses. Tapping no
 * only dismisses. The click handlers live in the companion and take the dialog instance. The
 * buttons are wired in onActivityCreated, after onCreateView has inflated the layout that holds
 * them.
 */
package app.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import kotlinx.android.synthetic.main.dialog_add_bca_account.view.*
import net.velrolia.ewallet.R

class ConfirmDialog : DialogFragment() {

    /**
     * Set by the caller before showing; when it is null, yes simply closes the dialog.
     */
    var onConfirm: (()->Unit)? = null

    companion object {
        fun onYesClicked(fragment: ConfirmDialog, view: View) = fragment.run {
            onConfirm?.invoke()
            dismiss()
        }

        fun onNoClicked(fragment: ConfirmDialog, view: View) = fragment.run {
            dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().run {
            btnYes.setOnClickListener { v  -> onYesClicked(this@ConfirmDialog, v) }
            btnNo.setOnClickListener { v  -> onNoClicked(this@ConfirmDialog, v) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_add_bca_account, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Cancel is disabled, so the dialog can be closed only through the two buttons.
        dialog?.setCancelable(false)
    }
}
