/*
 * Callback that logs a non-null image Uri string, parses it into the NPWP activity's imageUri and
 * shows the card image. A null input does nothing, and an exception from parsing or showing is
 * only logged.
 */
package app.rallatra.form

import android.net.Uri
import net.velrolia.ewallet.ui.rallatra.FormAddNpwpActivity
import timber.log.Timber

class NpwpImageUriHandler(
    val activity: FormAddNpwpActivity
) : (String?) -> Unit {
    override fun invoke(imageUri: String?) {
        if (imageUri != null) {
            Timber.d(imageUri)
            try {
                activity.imageUri = Uri.parse(imageUri)

                activity.showCardImage()
            } catch (e: Exception) {
                Timber.d("error parse uri")
            }
        }
    }
}
