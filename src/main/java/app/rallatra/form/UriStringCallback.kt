package app.rallatra.form

import android.net.Uri
import net.velrolia.ewallet.ui.rallatra.FormAddOtherActivity
import t.a.a

/**
 * Null strings are ignored. If parsing or showing the image throws, the exception is caught and
 * the form keeps its current image.
 */
class UriStringCallback(val activity: FormAddOtherActivity) : (String?) -> Unit {
    override fun invoke(it: String?) {
        if (it == null) return
        a.c.b(it)
        try {
            activity.cardImageUri = Uri.parse(it)
            activity.showCardImage()
        } catch (e: Exception) {
            a.c.b("error parse uri")
        }

    }
}
