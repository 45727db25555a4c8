package app.rallatra.form

import android.net.Uri
import net.velrolia.ewallet.ui.rallatra.FormAddPasporActivity
import t.a.a

internal class PassportUriHandler(
    private val activity: FormAddPasporActivity
) : Function1<String?, Unit> {

    /**
     * A null uri does nothing. If Uri.parse throws, imageUri keeps its previous value.
     */
    override fun invoke(uri: String?) {
        if (uri != null) {
            a.c.b(uri)
            try {
                activity.imageUri = Uri.parse(uri)
                activity.showCardImage()
            } catch (e: Exception) {
                a.c.b("error parse uri")
            }
        }
    }
}
