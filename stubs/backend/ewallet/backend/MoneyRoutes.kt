// Part of the stand-in backend (StubBackend): top-up, transfer, withdrawal and split bill.
package ewallet.backend

class MoneyRoutes(private val b: StubBackend) {
    init {
    }
}
