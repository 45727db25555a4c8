/*
 * Action that starts a new card image capture on the other-card form activity.
 */
package app.rallatra.form

import net.velrolia.ewallet.ui.rallatra.FormAddOtherActivity

class OtherCardResetAction(
    val activity: FormAddOtherActivity
) : () -> Unit {
    override fun invoke() {
        activity.captureCardImage()
    }
}
