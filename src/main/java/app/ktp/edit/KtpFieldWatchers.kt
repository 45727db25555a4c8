/*
 * Clears the error look of EditKtpDialog's KTP fields as the user types. One open TextWatcher does
 * the work, and each small subclass only binds it to a field id and its error-text id from
 * ViewIds. When a field's text becomes non-empty, the watcher puts back the stroke background,
 * hides the error text and asks the dialog to re-check its Next button. Emptying a field changes
 * nothing, so this watcher never sets an error state.
 */
package app.ktp.edit

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.util.ViewIds
import app.util.getDrawableCompat
import net.velrolia.ewallet.R

/**
 * Clears the error state of one KTP field once it holds text (stroke background back, error text
 * hidden), then lets the dialog re-check its Next button, like CountryWatcher.
 */
open class KtpFieldWatcher(
    private val fragment: EditKtpDialog,
    private val fieldId: Int,
    private val errorId: Int
) : TextWatcher {
    override fun afterTextChanged(p0: Editable?) {
        if (p0.toString().isNotEmpty()) {
            // Precondition: the dialog's view exists and holds both ids, or the !! throws
            // NullPointerException.
            fragment.view?.findViewById<AppCompatEditText>(fieldId)!!.background =
                fragment.requireContext().getDrawableCompat(R.drawable.editext_stroke)
            fragment.view?.findViewById<AppCompatTextView>(errorId)!!.visibility = View.GONE
            // Runs after the error is cleared, so the Next check sees the field's updated state.
            fragment.updateNextButton()
        }
    }

    /**
     * Only afterTextChanged reacts; this callback and onTextChanged do nothing.
     */
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }
}

/**
 * Each subclass only fixes the id pair; for example, NamaWatcher pairs vNama with errorvNama.
 */
class NamaWatcher(fragment: EditKtpDialog) : KtpFieldWatcher(fragment, ViewIds.vNama, ViewIds.errorvNama)
class KtpNumberWatcher(fragment: EditKtpDialog) : KtpFieldWatcher(fragment, ViewIds.vKtpNumber, ViewIds.errorvKtpNumber)
class TempatLahirWatcher(fragment: EditKtpDialog) : KtpFieldWatcher(fragment, ViewIds.vTempatLahir, ViewIds.errorvTempatLahir)
class TanggalLahirWatcher(fragment: EditKtpDialog) : KtpFieldWatcher(fragment, ViewIds.vTanggalLahir, ViewIds.errorvTanggalLahir)
class JenisKelaminWatcher(fragment: EditKtpDialog) : KtpFieldWatcher(fragment, ViewIds.vJenisKelamin, ViewIds.errorvJenisKelamin)
class GolonganDarahWatcher(fragment: EditKtpDialog) : KtpFieldWatcher(fragment, ViewIds.vGolonganDarah, ViewIds.errorvGolonganDarah)
class TempatTinggalWatcher(fragment: EditKtpDialog) : KtpFieldWatcher(fragment, ViewIds.vTempatTinggal, ViewIds.errorvTempatTinggal)
class AgamaWatcher(fragment: EditKtpDialog) : KtpFieldWatcher(fragment, ViewIds.vAgama, ViewIds.errorvAgama)
class StatusWatcher(fragment: EditKtpDialog) : KtpFieldWatcher(fragment, ViewIds.vStatus, ViewIds.errorvStatus)
class ProfesiWatcher(fragment: EditKtpDialog) : KtpFieldWatcher(fragment, ViewIds.vProfesi, ViewIds.errorvProfesi)
/**
 * Here the error id is errorDtmExpired, without the errorv prefix the other pairs use.
 */
class DtmExpiredWatcher(fragment: EditKtpDialog) : KtpFieldWatcher(fragment, ViewIds.vDtmExpired, ViewIds.errorDtmExpired)
