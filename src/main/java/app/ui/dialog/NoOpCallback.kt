package app.ui.dialog

/**
 * Callback that does nothing.
 */
internal object NoOpCallback : () -> Unit {
  /**
   * Does nothing on purpose, for places that require a () -> Unit but should take no action.
   */
  override fun invoke() {
  }
}
