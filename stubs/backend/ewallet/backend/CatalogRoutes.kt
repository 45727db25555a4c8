// Part of the stand-in backend (StubBackend): merchant catalogues, orders, flash sale and nearby merchants, beacons.
package ewallet.backend

class CatalogRoutes(private val b: StubBackend) {
    init {
    }
}
