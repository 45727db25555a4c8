/*
 * A single shared no-op callback for places needing a () -> Unit.
 */
package app.ui.dialog

object EmptyCallback: () -> Unit {
    override fun invoke() {
    }
}
