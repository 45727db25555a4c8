package app.rallatra.form

import net.velrolia.ewallet.R
import app.ui.dialog.ConfirmDialog2
import net.velrolia.ewallet.ui.passtore.FormAddPasporActivity

/**
 * Save / change-card button of the passport form. New passports and passports being edited are
 * validated and submitted; a saved passport that is only viewed first asks the user to take a new
 * card photo, which unlocks the form (PassportImageHandler).
 */
class PasporCardChangeAction(
    val activity: FormAddPasporActivity
) : () -> Unit {
    override fun invoke() {
        if (activity.editMode && !activity.editing) {
            ConfirmDialog2.showDialog(
                activity.getString(R.string.lbl_confirmation),
                activity.getString(R.string.lbl_confirmation_change_card),
                activity.getString(R.string.lbl_take_picture),
                activity.getString(R.string.lbl_cancel), activity.supportFragmentManager
            ) { activity.onCaptureClick(activity) }
        } else {
            activity.validateForm(activity)
        }
    }
}
