/*
 * Takes no argument and does nothing when invoked.
 */
package app.ui.dialog

object UnitActionB : Function0<Unit> {
    override fun invoke() {
    }
}
