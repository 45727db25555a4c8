package app.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util.ViewIds
import net.velrolia.ewallet.R

/**
 * A dialog fragment that displays an information message with a title, description, and a button.
 *
 * This dialog can be used to show informational messages to the user with customizable content.
 * The dialog is non-cancelable, meaning it cannot be dismissed by tapping outside or pressing the back button.
 * It includes a title, description, and an OK button (with customizable text) to dismiss the dialog.
 * The callback function is invoked when the user clicks the OK button.
 *
 * Usage example:
 * ```
 * InfoDialogFragment.showInfoDialog(
 *     fragmentManager = supportFragmentManager,
 *     title = "Information",
 *     description = "This is an information message.",
 *     buttonText = "OK",
 *     callback = { /* Handle OK button click */ }
 * )
 * ```
 */
class InfoDialogFragment : DialogFragment() {

    /**
     * Assigned by showInfoDialog before show(). Reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callback: () -> Unit
    /**
     * A blank title, description or button text keeps the text defined in the layout, because only
     * non-blank values overwrite it.
     */
    var title: String = ""
    var description: String = ""
    var buttonText: String = ""

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Set title if provided
        if (title.isNotBlank()) {
            requireView().findViewById<AppCompatTextView>(ViewIds.vTitle).text = title
        }

        // Set description if provided
        if (description.isNotBlank()) {
            requireView().findViewById<AppCompatTextView>(ViewIds.vDesc).text = description
        }

        // Set button text if provided
        if (buttonText.isNotBlank()) {
            requireView().findViewById<AppCompatTextView>(ViewIds.textBtn).text = buttonText
        }

        // The callback runs before dismiss(), so it executes while the dialog is still showing.
        requireView().findViewById<LinearLayout>(ViewIds.btnOk).setOnClickListener {
            callback.invoke()
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This is requested before the content view is inflated, because window features must be
        // set before the dialog gets its content.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // With a transparent window background, only what the inflated layout draws is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_info, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The dialog spans the full screen width, and its height fits the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.setCancelable(false) // Dialog cannot be dismissed when back pressed
    }

    companion object {

        /**
         * Shows an information dialog with the given parameters.
         *
         * @param fragmentManager The [FragmentManager] to show the dialog with.
         * @param title The title of the dialog.
         * @param description The description text of the dialog.
         * @param buttonText The text of the OK button.
         * @param callback The callback to be invoked when the OK button is clicked.
         */
        fun showInfoDialog(
            fragmentManager: FragmentManager,
            title: String?,
            description: String?,
            buttonText: String?,
            callback: () -> Unit
        ) {
            val dialogFragment = InfoDialogFragment()
            dialogFragment.title = title.orEmpty()
            dialogFragment.description = description.orEmpty()
            dialogFragment.callback = callback
            dialogFragment.buttonText = buttonText.orEmpty()
            // "InfoDialog" is the fragment tag, which can be used to look up this dialog through
            // the same FragmentManager.
            dialogFragment.show(fragmentManager, "InfoDialog")
        }
    }
}
