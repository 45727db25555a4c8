// Part of the stand-in backend (StubBackend): bill payments (PPOB): products, inquiries, payments, favourites, history.
package ewallet.backend

class PpobRoutes(private val b: StubBackend) {
    init {
    }
}
