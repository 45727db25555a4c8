/*
 * Action run when the other-card form is confirmed. Outside edit mode, or when isCustomCard is
 * true, it submits the form straight away. When editing a card that is not custom, it shows a
 * confirmation dialog, and the dialog's positive choice runs OtherCardResetAction to capture a new
 * card image.
 */
package app.rallatra.form

import app.ui.dialog.ConfirmDialog2
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.rallatra.FormAddOtherActivity

class OtherCardConfirmAction(
    val activity: FormAddOtherActivity
) : () -> Unit {
    override fun invoke() {
        if (activity.isEdit) {
            if (activity.isCustomCard) {
                activity.submitCardForm(activity)
            } else {
                ConfirmDialog2.showDialog(
                    activity.getString(R.string.lbl_confirmation),
                    activity.getString(R.string.lbl_confirmation_change_card),
                    activity.getString(R.string.lbl_take_picture),
                    activity.getString(R.string.lbl_cancel), activity.getSupportFragmentManager(),
                    OtherCardResetAction(activity)
                )
            }
        } else {
            activity.submitCardForm(activity)
        }
    }
}
