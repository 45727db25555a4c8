/*
 * Stores a received URI string on FormAddSimActivity, then redraws its card image from it. A null
 * string is ignored, and a parse failure is only logged.
 */
package app.rallatra.form

import android.net.Uri
import net.velrolia.ewallet.ui.rallatra.FormAddSimActivity
import timber.log.Timber

class SimUriCallback(private val activity: FormAddSimActivity) : (String?) -> Unit {

    override fun invoke(uri: String?) {
        if (uri != null) {
            Timber.d(uri)
            try {
                activity.cardImageUri = Uri.parse(uri)
                activity.refreshCardImage()
            } catch (e: Exception) {
                Timber.d("error parse uri")
            }
        }
    }
}
