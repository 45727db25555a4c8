/*
 * Leaves the KYC screen through the activity's onBackPressed.
 */
package app.more

import net.velrolia.ewallet.ui.more.KYCActivity

class KycBackCallback(private val activity : KYCActivity):() -> Unit {
    override fun invoke() {
        activity.onBackPressed()
    }
}
