package app.rallatra.form

import android.net.Uri
import net.velrolia.ewallet.ui.rallatra.FormAddBPJSKesehatanActivity
import t.a.a

internal class BpjsKesehatanUriHandler(
    private val activity: FormAddBPJSKesehatanActivity
) : Function1<String?, Unit> {

    /**
     * A null uri does nothing. If Uri.parse throws, cardImageUri keeps its previous value.
     */
    override fun invoke(uri: String?) {
        uri?.let {
            a.c.b(it)
            try {
                val parsed = Uri.parse(it)
                activity.cardImageUri = parsed
                activity.showCardImage()
            } catch (e: Exception) {
                a.c.b("error parse uri")
            }
        }
    }
}
