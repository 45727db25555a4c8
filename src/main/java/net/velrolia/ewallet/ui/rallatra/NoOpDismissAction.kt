/*
 * A callback that does nothing, used as the permission dialog's cancel action.
 */
package net.velrolia.ewallet.ui.rallatra

object NoOpDismissAction : () -> Unit {
    override fun invoke() {}
}
