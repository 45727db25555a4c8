/*
 * A shared function object taking no arguments that does nothing when invoked.
 */
package app.ui.dialog

internal object EmptyAction : Function0<Unit> {
    override fun invoke() {
    }
}
