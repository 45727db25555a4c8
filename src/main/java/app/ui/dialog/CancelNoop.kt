/*
 * Shared callback that does nothing when invoked; PinDialog uses it as the forgot-PIN alert's
 * cancel action.
 */
package app.ui.dialog

object CancelNoop : () -> Unit {
    override fun invoke() {}
}
