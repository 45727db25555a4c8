/*
 * A stateless singleton for () -> Unit slots that must do nothing.
 */
package app.invoice.payment

object NoOpAction3 : () -> Unit {

    override fun invoke() = Unit
}
