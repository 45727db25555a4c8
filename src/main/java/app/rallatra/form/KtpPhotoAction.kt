/*
 * Zero-argument callback that starts the photo flow on the KTP form.
 */
package app.rallatra.form

import net.velrolia.ewallet.ui.rallatra.FormAddKtpActivity

class KtpPhotoAction(val activity: FormAddKtpActivity) : () -> Unit {
    override fun invoke() {
        activity.onPhotoClicked(activity)
    }
}
