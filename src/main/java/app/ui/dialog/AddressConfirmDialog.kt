/*
 * Shows a saved address in a dialog and asks the user to confirm it with Yes or No.
 * showAddressDialog creates the fragment, stores the Yes callback on the instance and puts the
 * address in the arguments under "resListAddress". onCreateView reads the address back before
 * inflating the layout. onActivityCreated then fills the four text fields and attaches the button
 * listeners. Each button runs its callback, if one is set, and then dismisses the dialog.
 */
package app.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util.ViewIds
import app.model.response.SavedAddress
import net.velrolia.ewallet.R

class AddressConfirmDialog : DialogFragment() {

    companion object {
        fun showAddressDialog(
            fm: FragmentManager,
            resListAddress: SavedAddress,
            callback: (() -> Unit)
        ) {
            val dialog = AddressConfirmDialog()
            // The callback lives only on this instance and is not written to the arguments, so a
            // recreated dialog has none and Yes only dismisses.
            dialog.onYesCallback = callback
            val bundle = Bundle()
            // This key must match the one read back in onCreateView.
            bundle.putSerializable("resListAddress",resListAddress)
            dialog.arguments = bundle
            dialog.show(fm,"Add_Address")
        }
    }

    /**
     * Filled in onCreateView; it stays null when the fragment has no arguments.
     */
    var address: SavedAddress? = null

    private var onNoCallback: (() -> Unit)? = null

    private var onYesCallback: (() -> Unit)? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // When address is null, each of the four text views receives null.
        requireView().findViewById<AppCompatTextView>(ViewIds.vTitleAddress).text = address?.namaAlamat

        requireView().findViewById<AppCompatTextView>(ViewIds.vName).text = address?.namaPenerima

        requireView().findViewById<AppCompatTextView>(ViewIds.vAddress).text = address?.alamat


        requireView().findViewById<AppCompatTextView>(ViewIds.vPhoneNumber).text = address?.userPhone


        requireView().findViewById<RelativeLayout>(ViewIds.btnNo).setOnClickListener { onNoClick(it) }
        requireView().findViewById<RelativeLayout>(ViewIds.btnYes).setOnClickListener { onYesClick(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Removes the title bar; this runs before the layout is inflated and returned.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background lets only the inflated layout show.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        context
        arguments?.let { bundle ->
            address = bundle.getSerializable("resListAddress") as SavedAddress
        }
        return inflater.inflate(R.layout.dialog_enable_address, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Makes the window full width and as tall as its content each time the dialog starts.
        dialog?.window?.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
    }

    private fun onNoClick(view: View) {
        onNoCallback?.invoke()
        dismiss()
    }

    private fun onYesClick(view: View) {
        onYesCallback?.invoke()
        dismiss()
    }
    
}
