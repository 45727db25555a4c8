// Part of the stand-in backend (StubBackend): profile, account upgrade (KYC and OCR), ID-card wallet, memberships.
package ewallet.backend

class IdentityRoutes(private val b: StubBackend) {
    init {
    }
}
