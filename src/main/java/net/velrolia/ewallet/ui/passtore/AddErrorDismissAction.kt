/*
 * An empty function object that the add flow passes as its error dialog's dismiss action.
 */
package net.velrolia.ewallet.ui.passtore

object AddErrorDismissAction : () -> Unit {
    override fun invoke() {

    }
}
