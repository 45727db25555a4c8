// Part of the stand-in backend (StubBackend): invoices and orders, payment methods, QR cashier, QRIS, barcode payments, promos.
package ewallet.backend

class PaymentRoutes(private val b: StubBackend) {
    init {
    }
}
