/*
 * Stateless singleton no-argument callback whose invoke has no effect.
 */
package app.rallatra.form

object UnitNoOpCallback : () -> Unit {
    override fun invoke() {}
}
