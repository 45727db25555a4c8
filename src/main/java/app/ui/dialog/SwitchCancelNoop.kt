/*
 * Callback that does nothing when invoked; PinDialog uses it as the switch-account alert's cancel
 * action.
 */
package app.ui.dialog

object SwitchCancelNoop : () -> Unit {
    override fun invoke() {}
}
