package app.payment.callbacks

/**
 * Callback that does nothing.
 */
object NoOpCallback : () -> Unit {
    /**
     * Fills a () -> Unit slot where no action is wanted.
     */
    override fun invoke() {

    }
}
