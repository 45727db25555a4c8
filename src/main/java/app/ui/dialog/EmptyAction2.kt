/*
 * A shared no-argument action that does nothing when invoked.
 */
package app.ui.dialog

object EmptyAction2: () -> Unit {
    override fun invoke() {
    }
}
