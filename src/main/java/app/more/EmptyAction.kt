package app.more

/**
 * One shared instance for callers that need a () -> Unit that does nothing.
 */
object EmptyAction : () -> Unit {
    // Intentionally does nothing.
    override fun invoke() {
    }
}
