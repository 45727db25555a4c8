package net.velrolia.ewallet.ui.ppob

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import net.velrolia.ewallet.R

/**
 * Tells the user that the PPOB product they opened is not offered right now (PbbActivity shows it
 * when the product list comes back empty).
 */
class ProductNotAvailableDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.lbl_oops)
            .setMessage(R.string.product_not_available)
            .setPositiveButton(R.string.lbl_oke) { _, _ -> dismiss() }
            .create()
    }
}
