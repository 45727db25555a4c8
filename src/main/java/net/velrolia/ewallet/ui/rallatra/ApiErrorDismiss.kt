/*
 * A callback that does nothing, used as the dismiss action for an API error dialog.
 */
package net.velrolia.ewallet.ui.rallatra

object ApiErrorDismiss:()->Unit{
    override fun invoke() {}

}
