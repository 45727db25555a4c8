/*
 * A no-argument action: invoke shows a confirmation dialog whose trailing lambda calls share.
 * share builds the card's photo URL from ApiClient.baseUrl and the document's filename, downloads
 * the image, then passes the resulting Uri to a share chooser.
 */
package app.rallatra.form

import android.content.Intent
import android.net.Uri
import app.model.response.IdentityDocument
import app.ui.dialog.ConfirmDialog2
import app.util.downloadImageToUri
import app.util.showDialogWithDefaults
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.rallatra.ListRallatraActivity

/**
 * Share button of a stored card: asks first, then downloads the card image and hands it to the
 * system share sheet.
 */
class ConfirmShareIdCardAction(
    val activity: ListRallatraActivity,
    val document: IdentityDocument
) : () -> Unit {
    override fun invoke() {
        ConfirmDialog2.showDialog(
            activity.getString(R.string.lbl_confirmation),
            activity.getString(R.string.lbl_confirmation_share_id),
            activity.getString(R.string.lbl_share),
            activity.getString(R.string.lbl_cancel), activity.supportFragmentManager
        ) { share() }
    }

    private fun share() {
        // The current-millis query value makes every URL unique. A cache keyed by URL therefore
        // cannot return an older photo. A null filename becomes the text null in the path.
        val url = app.network.api.ApiClient.baseUrl + "/b2c/account/passstore/photo/${document.filename}?t=${System.currentTimeMillis()}"
        activity.downloadImageToUri(url) { uri ->
            if (uri == null) {
                activity.showDialogWithDefaults("Oops", activity.getString(R.string.global_api_error))
                return@downloadImageToUri
            }
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "image/*"
                putExtra(Intent.EXTRA_STREAM, Uri.parse(uri))
                // Lets the receiving app read the content behind the stream Uri.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // The chooser asks for a target app on every share.
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.lbl_share)))
        }
    }
}
