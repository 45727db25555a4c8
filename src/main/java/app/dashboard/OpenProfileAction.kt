package app.dashboard

import net.velrolia.ewallet.ui.more.ProfileActivity

/**
 * A no-argument action that opens ProfileActivity from the fragment's host activity;
 * requireActivity throws if the fragment is not attached.
 */
class OpenProfileAction(private val fragment: DashboardFragment) : () -> Unit {
    override fun invoke() {
        ProfileActivity.start(fragment.requireActivity())
    }
}
