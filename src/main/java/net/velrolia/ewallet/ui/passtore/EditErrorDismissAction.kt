/*
 * An empty function object that the edit flow passes as its error dialog's dismiss action.
 */
package net.velrolia.ewallet.ui.passtore

object EditErrorDismissAction: () -> Unit {
    override fun invoke() {

    }
}
