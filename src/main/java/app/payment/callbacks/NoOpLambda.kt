/*
 * Singleton () -> Unit with an empty invoke, for places that need a callback doing nothing.
 */
package app.payment.callbacks

internal object NoOpLambda : () -> Unit {
    override fun invoke() {
    }

}
