/*
 * Does nothing; it fills the confirm callback of the buzz success dialog.
 */
package app.beacon.ui

internal object DismissBuzzSuccessAction : Function0<Unit> {
    override fun invoke() { }
}
