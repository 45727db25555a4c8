/*
 * Parses a uri string into the form's photo uri and shows it. A null string is ignored, and an
 * exception from parsing or showing is logged and otherwise dropped.
 */
package app.rallatra.form

import android.net.Uri
import net.velrolia.ewallet.ui.rallatra.FormAddKtpActivity
import timber.log.Timber

internal class KtpUriHandler(
    private val activity: FormAddKtpActivity
) : Function1<String?, Unit> {

    override fun invoke(uri: String?) {
        uri?.let {
            Timber.d(it)
            try {
                activity.photoUri = Uri.parse(it)
                activity.showPhoto()
            } catch (e: Exception) {
                Timber.d("error parse uri")
            }
        }
    }
}
