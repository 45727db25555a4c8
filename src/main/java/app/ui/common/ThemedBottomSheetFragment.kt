/*
 * A BottomSheetDialogFragment base class that builds its dialog with the app's
 * BottomSheetDialogTheme style.
 */
package app.ui.common

import android.app.Dialog
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.velrolia.ewallet.R

open class ThemedBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Passes theme, which resolves through the getTheme override below, so a subclass that
        // overrides getTheme changes this dialog's style.
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun getTheme(): Int {
        // Set the desired theme for your BottomSheetDialogFragment
        return R.style.BottomSheetDialogTheme
    }
}
