/*
 * Action run when the SIM form is confirmed. It calls FormAddSimActivity.validateAndSubmit when
 * not editing, or when the record is already editable. When editing a read-only record, it first
 * shows a change-card dialog whose positive choice opens the image picker through
 * SimCardResetAction. After SimCardPhotoHandler sets isEditable on a new photo, the next confirm
 * goes straight to submit.
 */
package app.rallatra.form

import app.ui.dialog.ConfirmDialog2
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.rallatra.FormAddSimActivity

class SimCardConfirmAction(
    val activity: FormAddSimActivity
) : () -> Unit {
    override fun invoke() {
        if (activity.isEdit) {
            if (activity.isEditable) {
                FormAddSimActivity.validateAndSubmit(activity)
            } else {
                ConfirmDialog2.showDialog(
                    activity.getString(R.string.lbl_confirmation),
                    activity.getString(R.string.lbl_confirmation_change_card),
                    activity.getString(R.string.lbl_take_picture),
                    activity.getString(R.string.lbl_cancel), activity.getSupportFragmentManager(),
                    SimCardResetAction(activity)
                )
            }
        } else {
            FormAddSimActivity.validateAndSubmit(activity)
        }
    }
}
