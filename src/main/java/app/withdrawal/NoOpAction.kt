/*
 * A shared callback that does nothing when invoked, for optional actions.
 */
package app.withdrawal

internal object NoOpAction : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
