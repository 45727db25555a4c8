/*
 * A shared no-argument callback that ignores its call, used where a dialog button needs no action.
 */
package app.withdrawal

internal object NoOpUnitAction : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
