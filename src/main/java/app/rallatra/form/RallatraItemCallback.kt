package app.rallatra.form

import android.net.Uri
import app.model.response.IdentityDocument
import kotlin.jvm.internal.Ref
import net.velrolia.ewallet.ui.rallatra.ListRallatraActivity

class RallatraItemCallback(
    private val activity: ListRallatraActivity,
    private val uriHandler: Ref.ObjectRef<Uri>
) : (IdentityDocument) -> Unit {

    override fun invoke(rallatraItem: IdentityDocument) {
        // Reads uriHandler.element at call time, so a URI stored after construction is the one
        // passed.
        activity.launchForm(uriHandler.element, rallatraItem)
    }
}
