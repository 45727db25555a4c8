package app.ui.dialog

/**
 * Closes the fingerprint dialog and keeps no state of its own.
 */
class DismissDialogAction(
    private val dialog: FingerPrintDialog
) : Function0<Unit> {

    override fun invoke() {
        dialog.dismiss()
    }
}
