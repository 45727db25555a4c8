/*
 * Dismisses the given FingerPrintFragment when invoked.
 */
package app.ui.dialog

class DismissDialogAction(
    private val dialog: FingerPrintFragment
) : Function0<Unit> {

    override fun invoke() {
        dialog.dismiss()
    }
}
