/*
 * Another do-nothing () -> Unit singleton, matching NoOpAction3.
 */
package app.invoice.payment

object NoOpActionAlt : () -> Unit {

    override fun invoke() = Unit
}
