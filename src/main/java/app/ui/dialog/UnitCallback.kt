/*
 * A shared callback that takes nothing and does nothing.
 */
package app.ui.dialog

object UnitCallback : () -> Unit {
    override fun invoke() {
    }
}
