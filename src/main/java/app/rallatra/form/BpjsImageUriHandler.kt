package app.rallatra.form

import android.net.Uri
import net.velrolia.ewallet.ui.rallatra.FormAddBPJSKetenagakerjaanActivity
import t.a.a

class BpjsImageUriHandler(
    val activity: FormAddBPJSKetenagakerjaanActivity
) : (String?) -> Unit {
    /**
     * Null input leaves the current image unchanged. A failure while parsing or showing the URI is
     * caught and never propagates.
     */
    override fun invoke(imageUri: String?) {
        if (imageUri != null) {
            a.c.b(imageUri)
            try {
                activity.imageUri = Uri.parse(imageUri)

                activity.refreshCardImage()
            } catch (e: Exception) {
                a.c.b("error parse uri")
            }
        }
    }
}
