/*
 * Informational dialog with a single button, inflated from dialog_withdrawal_under_review and
 * shown through showDialog under the tag "WITHDRAWAL". The window gets a transparent background in
 * onCreateView and is sized to full width and content height in onStart; btnOk only dismisses it.
 */
package app.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util.ViewIds
import net.velrolia.ewallet.R
import timber.log.Timber

class WithdrawalReviewDialog : DialogFragment() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The listener is attached here because the view exists once onCreateView has run.
        view!!.findViewById<AppCompatTextView>(ViewIds.btnOk).setOnClickListener { this.onCancelClicked(it) }
    }

    private fun onCancelClicked(it: View) {
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return inflater.inflate(R.layout.dialog_withdrawal_under_review, container, false)
    }

    override fun onStart() {
        super.onStart()

        // MATCH_PARENT is the constant -1, so the log below prints -1 and not a width in pixels.
        val width = WindowManager.LayoutParams.MATCH_PARENT
        val height = WindowManager.LayoutParams.WRAP_CONTENT

        Timber.d("WIDTH $width")

        // Applied after super.onStart so this size overrides the window's default dialog size.
        dialog?.window?.setLayout(width, height)
    }

    companion object {
        /**
         * Each call creates and shows a new instance, so two calls show two dialogs under the same
         * tag.
         */
        fun showDialog(fragmentManager: FragmentManager) {
            WithdrawalReviewDialog().show(fragmentManager, "WITHDRAWAL")
        }
    }
}
