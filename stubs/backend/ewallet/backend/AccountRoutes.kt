// Part of the stand-in backend (StubBackend): sign-up, forgot password, PIN and password changes, lock screen.
package ewallet.backend

class AccountRoutes(private val b: StubBackend) {
    init {
    }
}
