/*
 * Turns a uri string into the activity's card image and shows it. A null string is ignored, and an
 * exception from parsing or showing is logged and otherwise dropped.
 */
package app.rallatra.form

import android.net.Uri
import net.velrolia.ewallet.ui.rallatra.FormAddBPJSKesehatanActivity
import timber.log.Timber

internal class BpjsKesehatanUriHandler(
    private val activity: FormAddBPJSKesehatanActivity
) : Function1<String?, Unit> {

    override fun invoke(uri: String?) {
        uri?.let {
            Timber.d(it)
            try {
                val parsed = Uri.parse(it)
                activity.cardImageUri = parsed
                activity.showCardImage()
            } catch (e: Exception) {
                Timber.d("error parse uri")
            }
        }
    }
}
