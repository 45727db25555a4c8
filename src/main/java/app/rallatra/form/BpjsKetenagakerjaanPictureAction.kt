/*
 * Sets what the picture action does on this form. Outside edit mode, or in an edit form that is
 * already editable, it validates and submits. In a non-editable edit form it first asks to confirm
 * changing the card.
 */
package app.rallatra.form

import app.ui.dialog.ConfirmDialog2
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.passtore.FormAddBPJSKetenagakerjaanActivity

internal class BpjsKetenagakerjaanPictureAction(
    private val activity: FormAddBPJSKetenagakerjaanActivity
) : () -> Unit {

    override fun invoke() {
        if (activity.isEdit) {
            if (activity.isEditable) {
                FormAddBPJSKetenagakerjaanActivity.validateAndSubmit(activity)
            } else {
                // The reset action passed here opens the photo picker, so a new picture can
                // replace the saved card.
                ConfirmDialog2.showDialog(
                    activity.getString(R.string.lbl_confirmation),
                    activity.getString(R.string.lbl_confirmation_change_card),
                    activity.getString(R.string.lbl_take_picture),
                    activity.getString(R.string.lbl_cancel),
                    activity.supportFragmentManager,
                    BpjsKetenagakerjaanResetAction(activity)
                )
            }
        } else {
            FormAddBPJSKetenagakerjaanActivity.validateAndSubmit(activity)
        }
    }
}
