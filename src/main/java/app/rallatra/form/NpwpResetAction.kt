/*
 * Opens the activity's image picker when the change-card confirmation runs it.
 */
package app.rallatra.form

import net.velrolia.ewallet.ui.rallatra.FormAddNpwpActivity

internal class NpwpResetAction(
    private val activity: FormAddNpwpActivity
) : () -> Unit {

    override fun invoke(): Unit {
        activity.openImagePicker()
    }
}
