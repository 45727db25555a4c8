/*
 * Stateless singleton callback taking no arguments whose invoke does nothing.
 */
package app.rallatra.form

object UnitNoOpAction : () -> Unit {
    override fun invoke() {}
}
