/*
 * Shows a non-cancelable info dialog with three buttons, each of which clears the session's
 * isFeatureInfo flag before closing. Cancel and OK also invoke the optional onDismiss callback.
 * The top-up button skips the callback, dismisses, and starts the top-up screen from the host
 * activity.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import app.util.ViewIds
import app.core.SessionManager
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.topup.TopUpActivity2

class TopUpConfirmDialog : DialogFragment() {

    var onDismiss: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_feature, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // view!! relies on onActivityCreated running after onCreateView has returned the inflated
        // layout. The cancel and top-up targets are RelativeLayouts used as clickable areas.
        view!!.findViewById<RelativeLayout>(ViewIds.btnCancel).setOnClickListener {
            onCancelClick(it)
        }
        view!!.findViewById<RelativeLayout>(ViewIds.btnTopUp).setOnClickListener {
            onTopUpClick(it)
        }
        view!!.findViewById<AppCompatButton>(ViewIds.btnOk).setOnClickListener {
            onOkClick(it)
        }
    }

    private fun onOkClick(it: View) {
        SessionManager.getInstance().isFeatureInfo = false
        this.onDismiss?.invoke()
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog?.setCancelable(false)
    }

    private fun onTopUpClick(v: View) {
        SessionManager.getInstance().isFeatureInfo = false
        dismiss()
        // dismiss commits the fragment's removal asynchronously, so the activity is still attached
        // when requireActivity runs here.
        TopUpActivity2.start(requireActivity())
    }

    private fun onCancelClick(v: View) {
        SessionManager.getInstance().isFeatureInfo = false
        this.onDismiss?.invoke()
        dismiss()
    }

}
