package app.ui.dialog

/**
 * Holds no state and invoking it does nothing, so one shared instance can serve anywhere.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {}
}
