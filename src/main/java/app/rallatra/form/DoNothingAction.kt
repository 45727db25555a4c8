package app.rallatra.form

/**
 * Singleton zero-argument callback whose invocation has no effect.
 */
object DoNothingAction : () -> Unit {
    override fun invoke() {
    }
}
