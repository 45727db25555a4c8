/*
 * Decides what the main action on the BPJS health-card form does. A new card is validated and
 * submitted at once. An existing card is submitted only when canEdit is already set; otherwise the
 * user must first confirm taking a new card picture.
 */
package app.rallatra.form

import app.ui.dialog.ConfirmDialog2
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.rallatra.FormAddBPJSKesehatanActivity

class BpjsPhotoAction(val activity: FormAddBPJSKesehatanActivity) : () -> Unit {
    override fun invoke() {
        if (activity.isEdit) {
            if (activity.canEdit) {
                activity.validateAndSubmit()
            } else {
                // Confirming runs BpjsRetakeAction, which calls the activity's camera handler.
                ConfirmDialog2.showDialog(
                        activity.getString(R.string.lbl_confirmation),
                        activity.getString(R.string.lbl_confirmation_change_card),
                        activity.getString(R.string.lbl_take_picture),
                        activity.getString(R.string.lbl_cancel),
                        activity.supportFragmentManager,
                        BpjsRetakeAction(activity))
            }

        } else {
            activity.validateAndSubmit()
        }
    }
}
