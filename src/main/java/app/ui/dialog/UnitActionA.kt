/*
 * Takes no argument and does nothing when invoked.
 */
package app.ui.dialog

object UnitActionA : Function0<Unit> {
    override fun invoke() {
    }
}
