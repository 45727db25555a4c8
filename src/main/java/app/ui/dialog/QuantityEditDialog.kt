/*
 * Asks the user for a quantity in a small dialog. showQuantityDialog creates it, attaches the
 * callback and shows it. onActivityCreated attaches the Cancel and Done listeners once the view
 * exists. Done reads the number, hands it to the callback and dismisses the dialog; Cancel only
 * dismisses.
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
import net.velrolia.ewallet.R

class QuantityEditDialog : DialogFragment() {

    companion object {
        fun showQuantityDialog(fragmentManager: FragmentManager, callback: (quantity: Int) -> Unit) {
            val dialog = QuantityEditDialog()
            dialog.callback = callback
            dialog.show(fragmentManager, "EDIT_QUANTITY")
        }
    }

    /**
     * Set by showQuantityDialog. It is not kept when the fragment is recreated; Done then only dismisses.
     */
    lateinit var callback: (quantity: Int) -> Unit

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onDoneClick(view: View) {
        // Stays 0 when parsing fails: an empty field, text such as "abc", or a number beyond Int
        // range such as "99999999999" all give 0.
        var quantity = 0
        try {
            quantity = requireView().findViewById<AppCompatEditText>(ViewIds.vQuantity).text.toString().toInt()
        } catch (e: Exception) {
        }
        if (this::callback.isInitialized) {
            callback.invoke(quantity)
        }
        dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<AppCompatImageView>(ViewIds.btnCancel).setOnClickListener { onCancelClick(it) }
        requireView().findViewById<AppCompatButton>(ViewIds.btnDone).setOnClickListener { onDoneClick(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Removes the title bar before the layout is inflated.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_edit_quantity, container, false)
    }
}
