/*
 * A callback that does nothing, given to the error dialog that onAddCardResult shows.
 */
package net.velrolia.ewallet.ui.rallatra

object ErrorDialogAction : () -> Unit {
    override fun invoke() {
    }
}
