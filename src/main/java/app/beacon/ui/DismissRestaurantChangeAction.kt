package app.beacon.ui

/**
 * Does nothing; it is passed as the Cancel callback of the restaurant-change dialog.
 */
internal object DismissRestaurantChangeAction : Function0<Unit> {
    override fun invoke() { }
}
