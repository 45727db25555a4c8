/*
 * A shared singleton function that does nothing when invoked.
 */
package app.invoice.payment

internal object EmptyResultLambda : () -> Unit {
    override fun invoke() {
    }
}
