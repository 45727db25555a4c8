/*
 * Opens the SIM form's image picker. SimCardConfirmAction passes it to the change-card dialog.
 */
package app.rallatra.form

import net.velrolia.ewallet.ui.rallatra.FormAddSimActivity

class SimCardResetAction(
    val activity: FormAddSimActivity
) : () -> Unit {
    override fun invoke() {
        activity.openImagePicker()
    }
}
