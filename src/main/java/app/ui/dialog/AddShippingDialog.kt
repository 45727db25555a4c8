/*
 * Collects a name, phone number and address in a full-screen dialog and, once all three are filled
 * in, hands them to the caller as a ReqShippingAddress before closing. The companion's show
 * creates the dialog, stores the callback and shows it under TAG. onCreate applies the full-screen
 * style, onCreateView inflates the layout without a title, onStart stretches the window over the
 * screen, and onActivityCreated wires the add and back buttons.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.network.request.ReqShippingAddress
import kotlinx.android.synthetic.main.dialog_add_shipping.*
import net.velrolia.ewallet.R

class AddShippingDialog : DialogFragment() {
    /**
     * Set by show before the dialog appears; when null, a valid submission still closes the dialog
     * but the data goes nowhere.
     */
    var callback: ((ReqShippingAddress) -> Unit)? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)



        vBtnAdd.setOnClickListener {
            when {
                // Fields are checked in the order name, phone, address, and only the first empty
                // one gets an error; with name and address both empty, only the name error is set.
                // Text made only of spaces counts as filled.
                etName.text.toString().isEmpty() -> tilName.error = "Name cant be empty"
                etPhoneNumber.text.toString().isEmpty() -> tilPhoneNumber.error = "Phone Number cant be empty"
                etAddress.text.toString().isEmpty() -> tillAddress.error = "Address cant be empty"
                    else -> {

                        // Values are taken exactly as typed, without trimming.
                        val model = ReqShippingAddress(
                                address = etAddress.text.toString(),
                                name = etName.text.toString(),
                                phone = etPhoneNumber.text.toString()
                        )

                    callback?.invoke(model)
                    // Dismissed only after the callback, so the caller receives the data first.
                    dismiss()
                }
            }
        }



        // Closing through the toolbar never invokes the callback.
        vToolbar.setNavigationOnClickListener {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is built, for the full-screen theme to
        // apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_add_shipping, container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        // Skipped when the fragment has no dialog; otherwise the window is resized once it exists
        // at start.
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    companion object {
        /**
         * Tag under which show registers the fragment with the FragmentManager.
         */
        val TAG = "DIALOG_ADD_SHIPPING"

        fun show(fm: FragmentManager, callback: (ReqShippingAddress) -> Unit) {
            AddShippingDialog().also { it.callback = callback }.show(fm, TAG)
        }
    }
}
