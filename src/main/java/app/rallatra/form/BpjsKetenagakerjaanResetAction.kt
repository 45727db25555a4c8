/*
 * Opens the activity's photo picker and is passed to the change-card confirmation dialog as its
 * action.
 */
package app.rallatra.form

import net.velrolia.ewallet.ui.passtore.FormAddBPJSKetenagakerjaanActivity

internal class BpjsKetenagakerjaanResetAction(
    private val activity: FormAddBPJSKetenagakerjaanActivity
) : () -> Unit {

    override fun invoke() {
        activity.openPhotoPicker()
    }
}
