/*
 * Does nothing, and BankListDialogFragment uses it as an info dialog's callback.
 */
package app.ui.dialog

object UnitActionC : Function0<Unit> {
    override fun invoke() {
    }
}
