/*
 * An empty function object passed as the permission dialog's dismiss action.
 */
package net.velrolia.ewallet.ui.passtore

object PermissionDialogDismissAction: () -> Unit {
    override fun invoke() {

    }
}
