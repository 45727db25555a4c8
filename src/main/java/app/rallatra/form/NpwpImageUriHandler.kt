package app.rallatra.form

import android.net.Uri
import net.velrolia.ewallet.ui.rallatra.FormAddNpwpActivity
import t.a.a

class NpwpImageUriHandler(
    val activity: FormAddNpwpActivity
) : (String?) -> Unit {
    /**
     * Null input keeps the current image. Exceptions from parsing or showing the URI are caught
     * here.
     */
    override fun invoke(imageUri: String?) {
        if (imageUri != null) {
            a.c.b(imageUri)
            try {
                activity.imageUri = Uri.parse(imageUri)

                activity.showCardImage()
            } catch (e: Exception) {
                a.c.b("error parse uri")
            }
        }
    }
}
