/*
 * A callback that does nothing, given to onSubmitCardResult's error dialog.
 */
package net.velrolia.ewallet.ui.rallatra

object SubmitErrorDialogAction : () -> Unit {
    override fun invoke() {
    }
}
