/*
 * Singleton () -> Unit whose invoke does nothing; pass it where a callback is required.
 */
package app.payment.callbacks

internal object EmptyLambda : () -> Unit {
    override fun invoke() {
    }
}
