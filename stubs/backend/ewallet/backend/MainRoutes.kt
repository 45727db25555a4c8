// Part of the stand-in backend (StubBackend): the main screen's tabs: home (banners, flash sale, special merchants), history, account, wallet cards, notifications.
package ewallet.backend

class MainRoutes(private val b: StubBackend) {
    init {
    }
}
