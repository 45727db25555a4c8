package app.rallatra.form

/**
 * Singleton zero-argument callback that does nothing when invoked.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
