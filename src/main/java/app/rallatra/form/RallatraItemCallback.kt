package app.rallatra.form

import android.net.Uri
import app.model.response.IdentityDocument
import net.velrolia.ewallet.ui.rallatra.ListRallatraActivity

class RallatraItemCallback(
    private val activity: ListRallatraActivity,
    private val uriHandler: () -> Uri
) : (IdentityDocument?) -> Unit {

    override fun invoke(rallatraItem: IdentityDocument?) {
        // Reads the URI at call time, so a URI stored after construction is the one passed.
        activity.openFormActivity(uriHandler(), rallatraItem)
    }
}
