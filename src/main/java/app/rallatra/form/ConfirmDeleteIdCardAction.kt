/*
 * A no-argument action that opens a confirmation dialog and hands it a DeleteIdCardAction built
 * for the same document and activity.
 */
package app.rallatra.form

import app.model.response.IdentityDocument
import app.ui.dialog.ConfirmDialog2
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.rallatra.ListRallatraActivity

/**
 * Delete button of a stored card: asks first, then deletes it through DeleteIdCardAction.
 */
class ConfirmDeleteIdCardAction(
    val activity: ListRallatraActivity,
    val document: IdentityDocument
) : () -> Unit {
    override fun invoke() {
        // The delete action is passed to the dialog rather than run here, so invoking this only
        // shows the prompt.
        ConfirmDialog2.showDialog(
            activity.getString(R.string.lbl_confirmation),
            activity.getString(R.string.lbl_confirmation_delete_id),
            activity.getString(R.string.lbl_delete),
            activity.getString(R.string.lbl_cancel), activity.supportFragmentManager,
            DeleteIdCardAction(document, activity)
        )
    }
}
