/*
 * Sets and shows the form's image from a uri string. A null string is ignored, and any exception
 * from parsing or showing is logged and then dropped.
 */
package app.rallatra.form

import android.net.Uri
import net.velrolia.ewallet.ui.passtore.FormAddPasporActivity
import timber.log.Timber

internal class PassportUriHandler(
    private val activity: FormAddPasporActivity
) : Function1<String?, Unit> {

    override fun invoke(uri: String?) {
        if (uri != null) {
            Timber.d(uri)
            try {
                activity.imageUri = Uri.parse(uri)
                activity.showCardImage()
            } catch (e: Exception) {
                Timber.d("error parse uri")
            }
        }
    }
}
