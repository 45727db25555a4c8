/*
 * Adapts a plain no-argument lambda to BannerFragment's click listener interface, running it on
 * each banner click.
 */
package app.dashboard

class ActionCallbackAdapter(private val action: () -> Unit) : BannerFragment.BannerClickListener {
    override fun onClicked() {
        action()
    }
}
