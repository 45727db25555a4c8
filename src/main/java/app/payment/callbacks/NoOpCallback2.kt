package app.payment.callbacks

/**
 * Callback that does nothing.
 */
object NoOpCallback2 : () -> Unit {
    /**
     * Same as NoOpCallback; invoking it has no effect.
     */
    override fun invoke() {
        // no-op
    }
}
