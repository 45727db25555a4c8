/*
 * A dialog fragment asks whether to use the fingerprint, reports the answer to onResult as a
 * ConfirmResult, then dismisses itself. Clicks on the yes and no views are wired after the
 * activity is created and routed to the companion handlers. Only the no path reads the checkbox.
 * Cancelling with back or an outside touch skips onResult and calls onCancelled instead.
 */
package app.ui.dialog

import timber.log.Timber
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.util.ViewIds
import java.io.Serializable
import net.velrolia.ewallet.R

class FingerprintConfirmDialog : DialogFragment() {

    var onResult: ((ConfirmResult) -> Unit)? = null
    var onCancelled: (() -> Unit)? = null

    companion object {
        fun getTag(): String {
            return "DIALOG_PIN"
        }

        fun onYesClicked(dialog: FingerprintConfirmDialog, view: View?) {
            dialog.onResult?.invoke(ConfirmResult(true, false))
            dialog.dismiss()
        }

        fun onNoClicked(dialog: FingerprintConfirmDialog, view: View?) {
            // dontAskAgain is the negation of the checkbox, so an unchecked vCheckAnswer gives
            // true.
            val dontAskAgain = !dialog.requireView().findViewById<CheckBox>(ViewIds.vCheckAnswer).isChecked
            dialog.onResult?.invoke(
                ConfirmResult(
                    false,
                    dontAskAgain
                )
            )
            dialog.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_use_fingerprint, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(ViewIds.vYes).setOnClickListener {
            onYesClicked(
                this,
                it
            )
        }
        requireView().findViewById<TextView>(ViewIds.vNo).setOnClickListener { onNoClicked(this, it) }

        val act = context ?: return
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        Timber.d("ConfirmFingerPrintPin")
        onCancelled?.invoke()
    }

    override fun onStart() {
        super.onStart()
        // Sizing happens in onStart because the dialog window exists by then; it spans the full
        // width and wraps its height.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Serializable, so it can be stored in a Bundle.
     */
    class ConfirmResult(
        val confirmed: Boolean,
        val dontAskAgain: Boolean
    ) : Serializable
}
