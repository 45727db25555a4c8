/*
 * Decides what the next action on the KTP form does. A new card goes straight to input validation.
 * An existing card is validated only while isEditing is set; otherwise a confirmation dialog
 * offers to take a new card photo through KtpPhotoAction.
 */
package app.rallatra.form

import app.ui.dialog.ConfirmDialog2
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.rallatra.FormAddKtpActivity

class KtpNextAction(val activity: FormAddKtpActivity) : () -> Unit {
    override fun invoke() {
        if (activity.isEdit) {
            if (activity.isEditing) {
                activity.validateInputs(activity)
            } else {
                ConfirmDialog2.showDialog(
                        activity.getString(R.string.lbl_confirmation),
                        activity.getString(R.string.lbl_confirmation_change_card),
                        activity.getString(R.string.lbl_take_picture),
                        activity.getString(R.string.lbl_cancel),
                        activity.supportFragmentManager,
                        KtpPhotoAction(activity))
            }
        } else {
            activity.validateInputs(activity)
        }
    }
}
