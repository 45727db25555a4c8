/*
 * A shared no-op function for any place that needs a () -> Unit.
 */
package app.rallatra.form

object UnitProvider : () -> Unit {

    override fun invoke() {
    }
}
