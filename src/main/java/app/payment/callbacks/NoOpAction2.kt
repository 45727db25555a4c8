/*
 * A shared no-argument callback that does nothing when invoked.
 */
package app.payment.callbacks

object NoOpAction2 : () -> Unit {
    override fun invoke() {
    }
}
