// Part of the stand-in backend (StubBackend): web pages, images and deep-link targets, OneKlik registration, parking and the small screens.
package ewallet.backend

class WebRoutes(private val b: StubBackend) {
    init {
    }
}
