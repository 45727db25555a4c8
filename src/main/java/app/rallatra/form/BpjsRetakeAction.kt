/*
 * Zero-argument callback that starts the camera flow on the BPJS health-card form.
 */
package app.rallatra.form

import net.velrolia.ewallet.ui.rallatra.FormAddBPJSKesehatanActivity

class BpjsRetakeAction(val activity: FormAddBPJSKesehatanActivity) : () -> Unit {
    override fun invoke() {
        activity.onCameraButtonClicked()
    }
}
