/*
 * Callback that takes an image Uri string, logs it, parses it into the activity's imageUri and
 * redraws the card image. A null string is ignored, and an exception from parsing or redrawing is
 * only logged.
 */
package app.rallatra.form

import android.net.Uri
import net.velrolia.ewallet.ui.passtore.FormAddBPJSKetenagakerjaanActivity
import timber.log.Timber

class BpjsImageUriHandler(
    val activity: FormAddBPJSKetenagakerjaanActivity
) : (String?) -> Unit {
    override fun invoke(imageUri: String?) {
        if (imageUri != null) {
            Timber.d(imageUri)
            try {
                activity.imageUri = Uri.parse(imageUri)

                activity.refreshCardImage()
            } catch (e: Exception) {
                Timber.d("error parse uri")
            }
        }
    }
}
