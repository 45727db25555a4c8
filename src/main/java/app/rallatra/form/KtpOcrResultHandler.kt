/*
 * Applies an OCR scan result to the form. Only in edit mode, and only on the first result, it
 * unlocks the form, clears every field and then fills the fields the document carries. Any other
 * result is ignored. KtpImageHandler passes it to the activity's handleIdentityResponse.
 */
package app.rallatra.form

import android.os.Handler
import app.util.ViewIds
import app.model.response.IdentityDocument
import app.util.nullToEmpty
import com.google.android.material.textfield.TextInputEditText
import net.velrolia.ewallet.lib.view.BayarindEditText
import net.velrolia.ewallet.ui.rallatra.FormAddKtpActivity

internal class KtpOcrResultHandler(
    private val activity: FormAddKtpActivity
) : Function1<IdentityDocument?, Unit> {

    override fun invoke(document: IdentityDocument?) {
        // isEditing is set true first, so any later result skips this branch and leaves typed values
        // alone.
        if (activity.isEdit && !activity.isEditing) {
            activity.isEditing = true
            activity.updateHeader()
            activity.setFieldsEnabled(true)
            // All fields are cleared first, so the ones the fill below never sets end up empty
            // rather than keeping old values: txvPlb, gender, txVrtRw, village, sub-district and
            // expiry date.
            activity.findViewById<BayarindEditText>(ViewIds.txvKtpNumber).setText("")
            activity.findViewById<BayarindEditText>(ViewIds.txvPlb).setText("")
            activity.findViewById<TextInputEditText>(ViewIds.txvDob).setText("")
            activity.findViewById<BayarindEditText>(ViewIds.txvName).setText("")
            // The gender value on the activity is reset together with its text field so that the
            // two stay consistent.
            activity.setGender("")
            activity.findViewById<TextInputEditText>(ViewIds.txvGender).setText("")
            activity.findViewById<BayarindEditText>(ViewIds.txvBloodType).setText("")
            activity.findViewById<BayarindEditText>(ViewIds.txvAddress).setText("")
            activity.findViewById<BayarindEditText>(ViewIds.txVrtRw).setText("")
            activity.findViewById<BayarindEditText>(ViewIds.txvVillage).setText("")
            activity.findViewById<BayarindEditText>(ViewIds.txvSubDistric).setText("")
            activity.findViewById<BayarindEditText>(ViewIds.txvReligion).setText("")
            activity.findViewById<BayarindEditText>(ViewIds.txvStatus).setText("")
            activity.findViewById<BayarindEditText>(ViewIds.txvProfession).setText("")
            activity.findViewById<BayarindEditText>(ViewIds.txvCountry).setText("")
            activity.findViewById<BayarindEditText>(ViewIds.txvExpiredDate).setText("")

            // A null document leaves the form unlocked with every field empty. Otherwise nine
            // fields are filled, and each property is first passed through nullToEmpty.
            if (document != null) {
                activity.findViewById<BayarindEditText>(ViewIds.txvKtpNumber).setText(nullToEmpty(document.nik))
                activity.findViewById<BayarindEditText>(ViewIds.txvName).setText(nullToEmpty(document.namaLengkap))
                activity.findViewById<BayarindEditText>(ViewIds.txvAddress).setText(nullToEmpty(document.alamat))
                activity.findViewById<TextInputEditText>(ViewIds.txvDob).setText(nullToEmpty(document.tanggalLahir))
                activity.findViewById<BayarindEditText>(ViewIds.txvBloodType).setText(nullToEmpty(document.golonganDarah))
                activity.findViewById<BayarindEditText>(ViewIds.txvReligion).setText(nullToEmpty(document.agama))
                activity.findViewById<BayarindEditText>(ViewIds.txvStatus).setText(nullToEmpty(document.statusPerkawinan))
                activity.findViewById<BayarindEditText>(ViewIds.txvProfession).setText(nullToEmpty(document.pekerjaan))
                activity.findViewById<BayarindEditText>(ViewIds.txvCountry).setText(nullToEmpty(document.kewarganegaraan))
            }

            // One second later, on the current thread's looper, the KTP number field's keyboard is
            // hidden; any exception from the lookup or hideKeyboard is swallowed.
            Handler().postDelayed({ hideKtpNumberKeyboard(activity) }, 1000)
        }
    }

    companion object {
        private fun hideKtpNumberKeyboard(activity: FormAddKtpActivity) {
            try {
                val view = activity.findViewById<BayarindEditText>(ViewIds.txvKtpNumber)
                view.hideKeyboard()
            } catch (_: Exception) {}
        }
    }
}
