/*
 * Does nothing; the withdrawal result handler sets it as the rejection dialog's callback.
 */
package app.dashboard

object NoOpDismissCallback : () -> Unit {
    override fun invoke() {
        // Intentionally empty
    }
}
