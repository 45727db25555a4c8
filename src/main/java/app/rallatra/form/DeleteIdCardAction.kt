/*
 * Deletes a stored identity document from the list screen. It copies into an IdentityData request
 * only the number field that matches the document's type, plus the type itself. It then starts a
 * delete resource on the activity's repository and passes each emitted result to
 * handleDeleteResult, observing only while the activity's lifecycle is active.
 */
package app.rallatra.form

import androidx.lifecycle.Observer
import app.network.request.IdentityData
import app.model.response.IdentityDocument
import app.util.nullToEmpty
import app.ewallet.repository.DeletePassstoreResource
import app.model.types.IdentityType
import net.velrolia.ewallet.ui.rallatra.ListRallatraActivity

class DeleteIdCardAction(val document: IdentityDocument, val activity: ListRallatraActivity) : () -> Unit {
    override fun invoke() {
        val data = IdentityData()
        // KTP sends the NIK, passport the passport number and SIM the licence number; any other
        // type value falls back to the card number.
        if (document.tipeId == IdentityType.KTP.type) {
            data.nik = nullToEmpty(document.nik)
        } else if (document.tipeId == IdentityType.PASSPORT.type) {
            data.nomorPaspor = nullToEmpty(document.nomorPaspor)
        } else if (document.tipeId == IdentityType.SIM.type) {
            data.nomorSim = nullToEmpty(document.nomorSim)
        } else data.nomorKartu = nullToEmpty(document.nomorKartu)
        data.tipeId = nullToEmpty(document.tipeId)
        val repository = activity.viewModel.repository
        DeletePassstoreResource(repository, data, repository.appExecutors).liveData.observe(activity, Observer {
            activity.handleDeleteResult(it)
        })
    }
}
