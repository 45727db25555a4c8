/*
 * Opens ProfileActivity from the activity hosting the given PaymentDialog.
 */
package app.ui.dialog

import net.velrolia.ewallet.ui.more.ProfileActivity

class OpenProfileAction2(private val fragment: PaymentDialog): () -> Unit {
    override fun invoke() {
        ProfileActivity.start(fragment.requireActivity())
    }
}
