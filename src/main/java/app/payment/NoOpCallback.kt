package app.payment

/**
 * One shared stateless instance for places that need a () -> Unit.
 */
object NoOpCallback : () -> Unit {
    // Intentionally does nothing.
    override fun invoke() {
    }
}
