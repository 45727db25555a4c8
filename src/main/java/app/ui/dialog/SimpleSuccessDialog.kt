/*
 * Full-width, non-cancelable dialog that shows a transaction result with a title, description,
 * optional icon and status icon, and an OK button. The companion show() copies its arguments into
 * the fields before the fragment is shown. onActivityCreated then fills in defaults, applies them
 * to the views and wires OK, which runs the callback and dismisses.
 */
package app.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import kotlinx.android.synthetic.main.dialog_simple_success_payment.*
import net.velrolia.ewallet.R

class SimpleSuccessDialog : DialogFragment() {
    /**
     * Shown in vIcon, which is made visible only when expandContent is set.
     */
    @DrawableRes
    var iconRes = R.drawable.icon_failed
    var title = ""
    var description = ""
    /**
     * Switches the default title and the status icon to the failure variants.
     */
    var isFailed = false
    var showStatusIcon = true
    var expandContent = false

    /**
     * 0 keeps whichever status icon the layout or isFailed chose; any other value replaces it.
     */
    @DrawableRes
    var statusIconRes = 0

    lateinit var callback: () -> Unit


    private fun onOkClicked(view: View) {
        // OK is the only way to close the dialog because it is not cancelable.
        if (::callback.isInitialized) callback()
        dismiss()
    }

    /**
     * Empty title is replaced with a default here, and so is an empty description unless the
     * dialog shows a failure.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        vIcon.visibility = View.GONE
        // For example, a failed dialog with an empty title and description ends up titled "FAILED
        // TRANSACTION" with an empty description.
        if (description.isEmpty() && !isFailed) {
            description = "Your transaction is successfully"
        }

        if (title.isEmpty() && !isFailed) {
            title = "CONGRATULATION"
        }

        if (!showStatusIcon) {
            vStatusIcon.visibility = View.GONE
        }

        if (isFailed) {
            if (title.isEmpty()) {
                title = "FAILED TRANSACTION"
            }
            // Applied before statusIconRes, so a custom status icon still wins.
            vStatusIcon.setImageResource(R.drawable.ic_failed_payment)
        }

        // Shows the main icon and replaces lytContent's layout params with full width, wrapped
        // height and no margins.
        if (expandContent) {
            vIcon.visibility = View.VISIBLE
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(0, 0, 0, 0)
            lytContent.layoutParams = params
        }


        this.vIcon.setImageResource(iconRes)
        this.vTitle.text = title
        this.vStatus.text = description

        if (statusIconRes != 0) {
            this.vStatusIcon.setImageResource(statusIconRes)
        }

        btnOk.setOnClickListener {
            onOkClicked(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no title bar and a transparent window background, only the layout's own shape is
        // visible.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_simple_success_payment, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Stretches the window to full screen width, with height fitting the content.
        dialog?.window?.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // Back presses and outside taps do not close it; only OK does.
        dialog?.setCancelable(false)
    }

    companion object {
        /**
         * expandContent defaults to true here while the field defaults to false, so callers of
         * show() get the expanded layout unless they pass false.
         */
        fun show(
            fragmentManager: FragmentManager,
            title: String = "",
            description: String = "",
            isFailed: Boolean = false,
            @DrawableRes iconRes: Int = R.drawable.icon_failed,
            showStatusIcon: Boolean = true,
            expandContent: Boolean = true,
            @DrawableRes statusIconRes: Int = 0,
            callback: () -> Unit
        ) = SimpleSuccessDialog().apply {
            this.iconRes = iconRes
            this.title = title
            this.description = description
            this.isFailed = isFailed
            this.showStatusIcon = showStatusIcon
            this.expandContent = expandContent
            this.statusIconRes = statusIconRes
            this.callback = callback
        }.show(fragmentManager, "")
    }
}
