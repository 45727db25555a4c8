/*
 * Callback that does nothing, passed where a dialog action is required.
 */
package app.dashboard

object NoOpAction : Function0<Unit> {
    override fun invoke() {}
}
