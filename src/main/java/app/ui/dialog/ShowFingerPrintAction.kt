/*
 * Makes the fingerprint content layout of the given FingerPrintFragment visible when invoked as a
 * function.
 */
package app.ui.dialog

import android.view.View
import android.widget.RelativeLayout
import app.util.ViewIds

class ShowFingerPrintAction(val fragment: FingerPrintFragment) : () -> Unit {
    override fun invoke() {
        fragment.requireView().findViewById<RelativeLayout>(ViewIds.vContentFingerPrint).visibility = View.VISIBLE
    }
}
