/*
 * Singleton callback whose invoke does nothing and returns Unit.
 */
package app.rallatra.form

internal object NoOpRetryAction : () -> Unit {
    override fun invoke(): Unit { }
}
