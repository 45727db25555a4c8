package app.ui.dialog

/**
 * Holds no state and invoking it has no effect, so one shared instance serves every caller.
 */
object IdleAction : () -> Unit {
    override fun invoke() {  }
}
