package app.beacon.ui

/**
 * Does nothing; it is passed as the Cancel callback of the new-order dialog.
 */
internal object DismissNewOrderAction : Function0<Unit> {
    override fun invoke() { }
}
