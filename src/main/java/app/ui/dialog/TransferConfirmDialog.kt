/*
 * Shows a confirmation dialog for a transfer and, when the user confirms, asks for a PIN through
 * PinDialog3 before reporting it. onActivityCreated reads the AccountTransfer from the arguments,
 * fills in the name, phone, avatar and total, and wires the confirm button. The PIN dialog's
 * callback passes the PIN to onResult and then dismisses this dialog.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import app.util.ViewIds
import app.util.formatPrice
import app.util.loadAvatar
import app.dashboard.TransferFragment
import net.velrolia.ewallet.R

class TransferConfirmDialog : DialogFragment() {
    /**
     * Set in onActivityCreated, and reading it before then throws because it is lateinit.
     */
    lateinit var accountTransfer: TransferFragment.AccountTransfer
    var onResult: ((String) -> Unit)? = null

    private fun onConfirmClick(view: View) {
        // With no fragment manager, as when the fragment is detached, the tap does nothing.
        val fragmentManager = fragmentManager ?: return
        PinDialog3()
            .apply {
                // Runs with the entered PIN: onResult receives it first, and then this confirm
                // dialog closes.
                callback = { pin ->
                    onResult?.invoke(pin)
                    this@TransferConfirmDialog.dismiss()
                }
                onCancel = null
            }
            .show(fragmentManager, "")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The arguments must hold an AccountTransfer under this key, because a missing value makes
        // the cast to a non-null type throw.
        accountTransfer = arguments?.getSerializable("accountTransfer") as TransferFragment.AccountTransfer

        requireView().findViewById<AppCompatButton>(ViewIds.vBtnTransfer).setOnClickListener(::onConfirmClick)
        requireView().findViewById<AppCompatTextView>(ViewIds.vName).text = accountTransfer.simpleUserInfo.name
        requireView().findViewById<AppCompatTextView>(ViewIds.vNoHp).text = accountTransfer.simpleUserInfo.noHp

        // The avatar loads only while the fragment is attached to an activity, and otherwise this
        // step is skipped.
        activity?.let {
            requireView().findViewById<ImageView>(ViewIds.vAvatar)
                .loadAvatar(it, accountTransfer.simpleUserInfo.noHp, placeholderRes = R.drawable.ic_account_circle_primary_24dp)
        }

        requireView().findViewById<TextView>(ViewIds.vTotalTransfer)
            .text = accountTransfer.amount.formatPrice("Rp")


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_confirm_transfer_bayarind, container, false)
    }

    override fun onStart() {
        super.onStart()

        // Sets full width and a height that fits the content, applied in onStart once the dialog
        // window exists.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
