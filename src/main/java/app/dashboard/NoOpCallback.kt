/*
 * A shared callback that does nothing when invoked.
 */
package app.dashboard

object NoOpCallback : () -> Unit {
    override fun invoke() {
        // Intentionally empty
    }
}
