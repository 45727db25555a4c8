/*
 * Sets the picture action on this form. It calls validateAndSubmit when not in edit mode, or when
 * the edit form is already editable. Otherwise it shows a change-card confirmation whose action,
 * NpwpResetAction, opens the image picker.
 */
package app.rallatra.form

import app.ui.dialog.ConfirmDialog2
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.rallatra.FormAddNpwpActivity

internal class NpwpPictureAction(
    private val activity: FormAddNpwpActivity
) : () -> Unit {

    override fun invoke(): Unit {
        if (activity.editMode) {
            if (activity.editable) {
                activity.validateAndSubmit()
            } else {
                ConfirmDialog2.showDialog(
                    activity.getString(R.string.lbl_confirmation),
                    activity.getString(R.string.lbl_confirmation_change_card),
                    activity.getString(R.string.lbl_take_picture),
                    activity.getString(R.string.lbl_cancel),
                    activity.supportFragmentManager,
                    NpwpResetAction(activity)
                )
            }
        } else {
            activity.validateAndSubmit()
        }
    }
}
