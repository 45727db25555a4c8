/*
 * Screen for entering a passport's details together with a card photo. It works either as a new
 * entry or, when opened with the "isEdit" extra and a stored IdentityDocument, as a read-only view
 * of an existing passport prefilled from that document and its downloaded photo. onCreate reads
 * the intent extras, fills and locks the fields in edit mode, and wires picker dialogs and text
 * watchers to the inputs. The text boxes hold every value except gender, whose code lives in the
 * gender field. validateForm checks every input, encodes imageUri as Base64 and sends, through the
 * view model, either one IdentityData for an add or a two-item batch for an edit; the matching
 * result handler closes the loading dialog and ends the screen with RESULT_OK on success. Taking a
 * photo needs the camera and storage permissions, which capturePhoto requests and
 * onRequestPermissionsResult resumes from.
 */
package net.velrolia.ewallet.ui.passtore

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import androidx.lifecycle.ViewModelProviders
import app.ui.LockScreenActivity
import app.util.ViewIds
import app.util.getBase64FromUri
import app.util.showDialogWithDefaults
import app.util.nullToEmpty
import app.util.toEditable
import app.util.getErrorMessage
import app.util.downloadImageToUri
import app.util.setSingleClickListener
import app.util.saveBitmapAndGetUri
import app.model.types.IdentityType
import app.model.response.IdentityDocument
import app.net.model.ApiResponse2
import app.network.request.IdentityData
import app.rallatra.form.RallatraViewModel as PasstoreViewModel
import app.rallatra.form.PassportErrorWatcher
import app.rallatra.form.PasporPlbErrorWatcher
import app.rallatra.form.PassportNameWatcher
import app.rallatra.form.PassportIssuedByWatcher
import app.rallatra.form.PasporRegistrationWatcher
import app.rallatra.form.PasporPassportTypeWatcher
import app.rallatra.form.PasporCardChangeAction
import app.rallatra.form.PassportImageHandler
import app.rallatra.form.NoOpRetryAction
import app.rallatra.form.PassportUriHandler
import app.ui.dialog.LoadingDialog
import app.ui.dialog.CountryCodeDialog
import app.ui.dialog.DatePickerDialogFragment
import app.ui.dialog.GenderDialog
import app.ui.dialog.InfoDialogFragment
import app.ui.dialog.SuccessDialog
import app.ui.dialog.PhotoEditorDialog
import app.ui.dialog.AppDialog
import app.more.CameraIdDialog
import java.sql.Timestamp
import java.util.Calendar
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindEditText
import timber.log.Timber

/**
 * The inputs themselves are the source of truth at submit time, since validateForm reads each
 * box's current text rather than any copy kept in this class.
 */
class FormAddPasporActivity : LockScreenActivity() {

    /**
     * View model that performs the submit calls; it is assigned in onCreate, and being lateinit it
     * throws if read before then. ViewModelProviders.of(this) keeps one instance for this activity
     * across configuration changes.
     */
    lateinit var _vm: PasstoreViewModel

    /**
     * URI of the card photo, set from the "image" extra in onCreate, displayed by showCardImage
     * and Base64-encoded by validateForm for upload.
     */
    var imageUri: Uri? = null
    /**
     * Stored document passed in as the "extdata" extra; in edit mode it must be non-null both to
     * prefill the form and to build the first item of the edit batch.
     */
    var passportData: IdentityDocument? = null
    /**
     * Gender code, "M" or "F", kept apart from the text box because the box shows a localized
     * label; validateForm checks this field and not the box, so an empty string means no gender
     * was chosen.
     */
    var gender: String = ""

    /**
     * Checked together by hasRequiredPermissions and requested together by capturePhoto, so a
     * photo can be taken only when all three are granted.
     */
    val requiredPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Tags the permission request so onRequestPermissionsResult acts only on its own result.
     */
    val permissionRequestCode = 176
    /**
     * Shown when a valid form is submitted and dismissed on each success, error or early-exit path
     * of the submit.
     */
    private val loadingDialog: LoadingDialog = LoadingDialog.instance
    /**
     * editMode is fixed from the "isEdit" extra in onCreate, and editing chooses, within edit
     * mode, between the view and edit labels in updateToolbar.
     */
    var editMode: Boolean = false
    var editing: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_form_add_paspor)
        _vm = ViewModelProviders.of(this).get(PasstoreViewModel::class.java)
        val intent = intent
        val extras = intent.extras
        // A malformed "image" extra is swallowed here, leaving imageUri null and no card image
        // shown.
        try {
            if(intent.hasExtra("image")) {
                extras?.getString("image")?.let { imageUri = Uri.parse(it) }
            }
        } catch (e: Exception) { }

        // If "extdata" holds some other type, the cast throws and the catch leaves passportData
        // null, which makes edit mode skip the prefill.
        try {
            extras?.getSerializable("extdata")?.let {
                passportData = it as IdentityDocument
            }
        } catch (e: Exception) {}

        // Missing extras and a missing flag both give false, so the screen falls back to add mode.
        editMode = extras?.getBoolean("isEdit", false) ?: false

        // A photo handed in by the caller is displayed before the toolbar and fields are set up.
        if (imageUri != null) {
            showCardImage()
        }

        // Runs after editMode is known, because the title and button text are picked from it.
        updateToolbar()

        if (editMode) {
            // Edit mode without a stored document leaves every field empty and enabled.
            if (passportData != null) {
                val data = passportData as IdentityDocument
                // Each stored value goes into its box through nullToEmpty, so a null property does
                // not reach setText directly.
                findViewById<BayarindEditText>(ViewIds.txvPassport).setText(nullToEmpty(data.nomorPaspor))
                findViewById<TextInputEditText>(ViewIds.txvCountryCode).setText(nullToEmpty(data.kodeNegara))
                findViewById<BayarindEditText>(ViewIds.txvPassportType).setText(nullToEmpty(data.jenisPaspor))
                findViewById<BayarindEditText>(ViewIds.txvName).setText(nullToEmpty(data.namaLengkap))
                findViewById<TextInputEditText>(ViewIds.txvCityzenship).setText(nullToEmpty(data.kewarganegaraan))
                findViewById<TextInputEditText>(ViewIds.txvIssuedDate).setText(nullToEmpty(data.tanggalPengeluaran))
                findViewById<TextInputEditText>(ViewIds.txvExpiredDate).setText(nullToEmpty(data.berlakuHingga))
                // Gender is copied only for "M" or "F"; any other value leaves gender empty and
                // the box blank, so validateForm would flag it on submit.
                if (data.jenisKelamin == "M") {
                    gender = nullToEmpty(data.jenisKelamin)
                    findViewById<TextInputEditText>(ViewIds.txvGender).setText(getString(R.string.lbl_gender_male))
                } else if (data.jenisKelamin == "F") {
                    gender = nullToEmpty(data.jenisKelamin)
                    findViewById<TextInputEditText>(ViewIds.txvGender).setText(getString(R.string.lbl_gender_female))
                }
                findViewById<BayarindEditText>(ViewIds.txvPlb).setText(nullToEmpty(data.tempatLahir))
                findViewById<TextInputEditText>(ViewIds.txvDob).setText(nullToEmpty(data.tanggalLahir))
                findViewById<BayarindEditText>(ViewIds.txvIssuedBy).setText(nullToEmpty(data.kantorPenerbit))
                findViewById<BayarindEditText>(ViewIds.txvRegistrationNumber).setText(nullToEmpty(data.nomorRegistrasi))

                // The timestamp query parameter keeps the photo from being served from cache
                var strFullImgUrl = app.network.api.ApiClient.baseUrl + "/b2c/account/passstore/photo/" + data.filename + "?t="
                // Timestamp.toString gives its date-time text form, which is appended as is after
                // "?t=".
                val timestamp = Timestamp(System.currentTimeMillis())
                strFullImgUrl += timestamp
                // The photo is fetched from the built URL, and the result goes to a
                // PassportUriHandler bound to this activity.
                downloadImageToUri(this, strFullImgUrl, PassportUriHandler(this))

                // Locks every input so the stored passport first appears read-only; disabled views
                // also do not fire the picker click listeners set below.
                setFieldsEnabled(false)
            }
        }
        // The back arrow calls the superclass back handling directly.
        findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener { onNavigationClick(it) }

        // Today's date is read once here, so every picker opens at the date the screen was
        // created, not at the time of the click.
        val calendar = Calendar.getInstance()
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)

        // Picker fields get their values only from dialogs; each listener passes this activity
        // along with the captured day, month and year.
        findViewById<TextInputEditText>(ViewIds.txvDob).setOnClickListener { onDobClick(day, month, year, this, it) }
        findViewById<TextInputEditText>(ViewIds.txvCountryCode).setOnClickListener { onCountryCodeClick(this, it) }
        findViewById<TextInputEditText>(ViewIds.txvCityzenship).setOnClickListener { onCitizenshipClick(this, it) }
        findViewById<TextInputEditText>(ViewIds.txvIssuedDate).setOnClickListener { onIssuedDateClick(this, day, month, year, it) }
        findViewById<TextInputEditText>(ViewIds.txvExpiredDate).setOnClickListener { onExpiredDateClick(this, day, month, year, it) }
        findViewById<TextInputEditText>(ViewIds.txvGender).setOnClickListener { onGenderClick(this, it) }

        // The watchers are attached after the edit-mode prefill, so the setText calls above run
        // before any watcher exists on these fields.
        findViewById<BayarindEditText>(ViewIds.txvPassport).addTextWatcher(PassportErrorWatcher(this))
        findViewById<BayarindEditText>(ViewIds.txvPlb).addTextWatcher(PasporPlbErrorWatcher(this))
        findViewById<BayarindEditText>(ViewIds.txvName).addTextWatcher(PassportNameWatcher(this))
        findViewById<BayarindEditText>(ViewIds.txvIssuedBy).addTextWatcher(PassportIssuedByWatcher(this))
        findViewById<BayarindEditText>(ViewIds.txvRegistrationNumber).addTextWatcher(PasporRegistrationWatcher(this))
        findViewById<BayarindEditText>(ViewIds.txvPassportType).addTextWatcher(PasporPassportTypeWatcher(this))

        // The main button goes through setSingleClickListener with a PasporCardChangeAction bound
        // to this activity.
        findViewById<AppCompatButton>(ViewIds.btnNext).setSingleClickListener(PasporCardChangeAction(this))
    }

    private fun onNavigationClick(view: View) { super.onBackPressed() }

    /**
     * Opens the birth-date picker; the chosen text goes into txvDob and the field's error state is
     * cleared.
     */
    private fun onDobClick(day: Int, month: Int, year: Int, activity: FormAddPasporActivity, view: View) {
        // Log line only; month is the raw Calendar.MONTH value, which counts from 0, so day 5 of
        // March logs as "5-2," followed by the year.
        val date = "$day-$month, $year"
        Timber.d(date)
        val currentYear = year
        // The birth date picker opens 17 years before the current date
        DatePickerDialogFragment.showDatePicker(
            activity.supportFragmentManager,
            day,
            month,
            currentYear - 17
        ) {
            // A picked date hides the error text set by validateForm and restores the normal
            // border and label color.
            activity.findViewById<TextInputEditText>(ViewIds.txvDob).setText(it)
            activity.findViewById<TextView>(ViewIds.errorDob).visibility = View.GONE
            activity.findViewById<TextInputEditText>(ViewIds.txvDob).background = activity.getDrawable(R.drawable.bayarind_input_border)
            activity.findViewById<TextView>(ViewIds.textLabelDob).setTextColor(Color.parseColor("#004793"))
        }
    }

    /**
     * Country code and citizenship use the same country dialog; this one stores the chosen
     * country's alphaCode3, while onCitizenshipClick stores its countryName.
     */
    private fun onCountryCodeClick(activity: FormAddPasporActivity, view: View) {
        CountryCodeDialog.showDialog(
            activity.supportFragmentManager,
            activity.getString(R.string.lbl_select_country_code)
        ) { country: CountryCodeDialog.Country ->
            activity.findViewById<TextInputEditText>(ViewIds.txvCountryCode).setText(country.alphaCode3)
            activity.findViewById<TextView>(ViewIds.errorCountryCode).visibility = View.GONE
            activity.findViewById<TextInputEditText>(ViewIds.txvCountryCode).background = activity.getDrawable(R.drawable.bayarind_input_border)
            activity.findViewById<TextView>(ViewIds.textLabelCountryCode).setTextColor(Color.parseColor("#004793"))
        }
    }

    /**
     * Same dialog as the country code but titled for citizenship, filling txvCityzenship with the
     * full country name.
     */
    private fun onCitizenshipClick(activity: FormAddPasporActivity, view: View) {
        CountryCodeDialog.showDialog(
            activity.supportFragmentManager,
            activity.getString(R.string.lbl_select_citizenship)
        ) { country: CountryCodeDialog.Country ->
            activity.findViewById<TextInputEditText>(ViewIds.txvCityzenship).setText(country.countryName)
            activity.findViewById<TextView>(ViewIds.errorCityzenship).visibility = View.GONE
            activity.findViewById<TextInputEditText>(ViewIds.txvCityzenship).background = activity.getDrawable(R.drawable.bayarind_input_border)
            activity.findViewById<TextView>(ViewIds.labelCityzenship).setTextColor(Color.parseColor("#004793"))
        }
    }

    /**
     * The issue-date picker opens at the captured date with no year offset, unlike the birth-date
     * picker.
     */
    private fun onIssuedDateClick(activity: FormAddPasporActivity, day: Int, month: Int, year: Int, view: View) {
        DatePickerDialogFragment.showDatePicker(
            activity.supportFragmentManager,
            day,
            month,
            year,
        ) {
            activity.findViewById<TextInputEditText>(ViewIds.txvIssuedDate).setText(it)
            activity.findViewById<TextView>(ViewIds.errorIssuedDate).visibility = View.GONE
            activity.findViewById<TextInputEditText>(ViewIds.txvIssuedDate).background = activity.getDrawable(R.drawable.bayarind_input_border)
            activity.findViewById<TextView>(ViewIds.textLabelDateIssued).setTextColor(Color.parseColor("#004793"))
        }
    }

    /**
     * The expiry-date picker opens at the same captured date as the issue-date picker and clears
     * the expiry field's error state once a date is picked.
     */
    private fun onExpiredDateClick(activity: FormAddPasporActivity, day: Int, month: Int, year: Int, view: View) {
        DatePickerDialogFragment.showDatePicker(
            activity.supportFragmentManager,
            day,
            month,
            year
        ) {
            activity.findViewById<TextInputEditText>(ViewIds.txvExpiredDate).setText(it)
            activity.findViewById<TextView>(ViewIds.errorExpiryDate).visibility = View.GONE
            activity.findViewById<TextInputEditText>(ViewIds.txvExpiredDate).background = activity.getDrawable(R.drawable.bayarind_input_border)
            activity.findViewById<TextView>(ViewIds.textLabelExpiredDate).setTextColor(Color.parseColor("#004793"))
        }
    }

    /**
     * The dialog's result is stored as a code in activity.gender; only "M" and "F" change the text
     * box, and any other value is stored but leaves the box as it was.
     */
    private fun onGenderClick(activity: FormAddPasporActivity, view: View) {
        GenderDialog.showGenderDialog(activity.supportFragmentManager) { genderValue ->
            activity.gender = genderValue
            if (genderValue == "M") {
                activity.findViewById<TextInputEditText>(ViewIds.txvGender).setText(toEditable(getString(R.string.lbl_gender_male)))
            } else if (genderValue == "F") {
                activity.findViewById<TextInputEditText>(ViewIds.txvGender).setText(toEditable(getString(R.string.lbl_gender_female)))
            }
            // Error state is cleared for any result, since validateForm will now see a non-blank
            // code unless the dialog returned an empty string.
            activity.findViewById<TextView>(ViewIds.errorGender).visibility = View.GONE
            activity.findViewById<TextInputEditText>(ViewIds.txvGender).background = activity.getDrawable(R.drawable.bayarind_input_border)
            activity.findViewById<TextView>(ViewIds.labelGender).setTextColor(Color.parseColor("#004793"))
        }
    }

    /**
     * Checks every required input without stopping at the first failure, so all errors show at
     * once, then submits only if every check passed. Typed BayarindEditText fields report through
     * their error property; picker fields show a separate error TextView, switch to the error
     * border and recolor their label. Each pass also resets that state on fields that are now
     * filled.
     */
    fun validateForm(activity: FormAddPasporActivity) {
        var isValid = true

        // The passport number needs at least 5 characters: "A1234" passes, while "A123" fails with
        // error_pasport.
        if (activity.findViewById<BayarindEditText>(ViewIds.txvPassport).text.length < 5) {
            activity.findViewById<BayarindEditText>(ViewIds.txvPassport).error = getString(R.string.error_pasport)
            isValid = false
        } else {
            activity.findViewById<BayarindEditText>(ViewIds.txvPassport).error = null
        }

        // Checks txvPlb; isNullOrBlank also rejects whitespace only, so "   " fails like an empty
        // box.
        val dob = activity.findViewById<BayarindEditText>(ViewIds.txvPlb).text
        if (dob.isNullOrBlank()) {
            activity.findViewById<BayarindEditText>(ViewIds.txvPlb).error = getString(R.string.lbl_field_cant_empty)
            isValid = false
        } else {
            activity.findViewById<BayarindEditText>(ViewIds.txvPlb).error = null
        }

        // The birth date comes only from the picker, so this catches a form submitted without a
        // date ever being picked.
        val dobDate = activity.findViewById<TextInputEditText>(ViewIds.txvDob).text
        if (dobDate.isNullOrBlank()) {
            activity.findViewById<TextView>(ViewIds.errorDob).visibility = View.VISIBLE
            activity.findViewById<TextView>(ViewIds.errorDob).text = getString(R.string.lbl_field_cant_empty)
            activity.findViewById<TextInputEditText>(ViewIds.txvDob).background = activity.getDrawable(R.drawable.bayarind_input_border_error)
            activity.findViewById<TextView>(ViewIds.textLabelDob).setTextColor(Color.parseColor("#de3f17"))
            isValid = false
        } else {
            activity.findViewById<TextView>(ViewIds.errorDob).visibility = View.GONE
            activity.findViewById<TextInputEditText>(ViewIds.txvDob).background = activity.getDrawable(R.drawable.bayarind_input_border)
            activity.findViewById<TextView>(ViewIds.textLabelDob).setTextColor(Color.parseColor("#004793"))
        }

        val nik = activity.findViewById<BayarindEditText>(ViewIds.txvName).text
        if (nik.isNullOrBlank()){
            activity.findViewById<BayarindEditText>(ViewIds.txvName).error = getString(R.string.lbl_field_cant_empty)
            isValid = false
        } else {
            activity.findViewById<BayarindEditText>(ViewIds.txvName).error = null
        }

        // Gender is checked through the stored code and not the box text, so a box showing a label
        // with an empty code still fails.
        if (activity.gender.isNullOrBlank()) {
            activity.findViewById<TextView>(ViewIds.errorGender).visibility = View.VISIBLE
            activity.findViewById<TextInputEditText>(ViewIds.txvGender).background = getDrawable(R.drawable.bayarind_input_border_error)
            activity.findViewById<TextView>(ViewIds.labelGender).setTextColor(Color.parseColor("#de3f17"))
            activity.findViewById<TextView>(ViewIds.errorGender).text = getString(R.string.lbl_field_cant_empty)
            isValid = false
        } else {
            activity.findViewById<TextView>(ViewIds.errorGender).visibility = View.GONE
            activity.findViewById<TextInputEditText>(ViewIds.txvGender).background = activity.getDrawable(R.drawable.bayarind_input_border)
            activity.findViewById<TextView>(ViewIds.labelGender).setTextColor(Color.parseColor("#004793"))
        }

        val expDate = activity.findViewById<TextInputEditText>(ViewIds.txvExpiredDate).text
        if (expDate.isNullOrBlank()) {
            activity.findViewById<TextView>(ViewIds.errorExpiryDate).visibility = View.VISIBLE
            activity.findViewById<TextView>(ViewIds.errorExpiryDate).text = getString(R.string.lbl_field_cant_empty)
            activity.findViewById<TextInputEditText>(ViewIds.txvExpiredDate).background = activity.getDrawable(R.drawable.bayarind_input_border_error)
            activity.findViewById<TextView>(ViewIds.textLabelExpiredDate).setTextColor(Color.parseColor("#de3f17"))
            isValid = false
        } else {
            activity.findViewById<TextView>(ViewIds.errorExpiryDate).visibility = View.GONE
            activity.findViewById<TextInputEditText>(ViewIds.txvExpiredDate).background = activity.getDrawable(R.drawable.bayarind_input_border)
            activity.findViewById<TextView>(ViewIds.textLabelExpiredDate).setTextColor(Color.parseColor("#004793"))
        }

        val countryCode = activity.findViewById<TextInputEditText>(ViewIds.txvCountryCode).text
        if (countryCode.isNullOrBlank()) {
            activity.findViewById<TextView>(ViewIds.errorCountryCode).visibility = View.VISIBLE
            activity.findViewById<TextInputEditText>(ViewIds.txvCountryCode).background = activity.getDrawable(R.drawable.bayarind_input_border_error)
            activity.findViewById<TextView>(ViewIds.textLabelCountryCode).setTextColor(Color.parseColor("#de3f17"))
            activity.findViewById<TextView>(ViewIds.errorCountryCode).text = getString(R.string.lbl_field_cant_empty)
            isValid = false
        } else {
            activity.findViewById<TextView>(ViewIds.errorCountryCode).visibility = View.GONE
            activity.findViewById<TextInputEditText>(ViewIds.txvCountryCode).background = activity.getDrawable(R.drawable.bayarind_input_border)
            activity.findViewById<TextView>(ViewIds.textLabelCountryCode).setTextColor(Color.parseColor("#004793"))
        }

        val passportType = activity.findViewById<BayarindEditText>(ViewIds.txvPassportType).text
        if (passportType.isNullOrBlank()) {
            activity.findViewById<BayarindEditText>(ViewIds.txvPassportType).error = getString(R.string.lbl_field_cant_empty)
            isValid = false
        } else {
            activity.findViewById<BayarindEditText>(ViewIds.txvPassportType).error = null
        }

        val cityzenship = activity.findViewById<TextInputEditText>(ViewIds.txvCityzenship).text
        if (cityzenship.isNullOrBlank()) {
            activity.findViewById<TextView>(ViewIds.errorCityzenship).visibility = View.VISIBLE
            activity.findViewById<TextInputEditText>(ViewIds.txvCityzenship).background = activity.getDrawable(R.drawable.bayarind_input_border_error)
            activity.findViewById<TextView>(ViewIds.labelCityzenship).setTextColor(Color.parseColor("#de3f17"))
            activity.findViewById<TextView>(ViewIds.errorCityzenship).text = getString(R.string.lbl_field_cant_empty)
            isValid = false
        } else {
            activity.findViewById<TextView>(ViewIds.errorCityzenship).visibility = View.GONE
            activity.findViewById<TextInputEditText>(ViewIds.txvCityzenship).background = activity.getDrawable(R.drawable.bayarind_input_border)
            activity.findViewById<TextView>(ViewIds.labelCityzenship).setTextColor(Color.parseColor("#004793"))
        }

        val issuedDate = activity.findViewById<TextInputEditText>(ViewIds.txvIssuedDate).text
        if (issuedDate.isNullOrBlank()) {
            activity.findViewById<TextView>(ViewIds.errorIssuedDate).visibility = View.VISIBLE
            activity.findViewById<TextInputEditText>(ViewIds.txvIssuedDate).background = activity.getDrawable(R.drawable.bayarind_input_border_error)
            activity.findViewById<TextView>(ViewIds.textLabelDateIssued).setTextColor(Color.parseColor("#de3f17"))
            activity.findViewById<TextView>(ViewIds.errorIssuedDate).text = getString(R.string.lbl_field_cant_empty)
            isValid = false
        } else {
            activity.findViewById<TextView>(ViewIds.errorIssuedDate).visibility = View.GONE
            activity.findViewById<TextInputEditText>(ViewIds.txvIssuedDate).background = activity.getDrawable(R.drawable.bayarind_input_border)
            activity.findViewById<TextView>(ViewIds.textLabelDateIssued).setTextColor(Color.parseColor("#004793"))
        }

        val registrationNumber = activity.findViewById<BayarindEditText>(ViewIds.txvRegistrationNumber).text
        if (registrationNumber.isNullOrBlank()) {
            activity.findViewById<BayarindEditText>(ViewIds.txvRegistrationNumber).error = getString(R.string.lbl_field_cant_empty)
            isValid = false
        } else {
            activity.findViewById<BayarindEditText>(ViewIds.txvRegistrationNumber).error = null
        }

        val issuedBy = activity.findViewById<BayarindEditText>(ViewIds.txvIssuedBy).text
        if (issuedBy.isNullOrBlank()) {
            activity.findViewById<BayarindEditText>(ViewIds.txvIssuedBy).error = getString(R.string.lbl_field_cant_empty)
            isValid = false
        } else {
            activity.findViewById<BayarindEditText>(ViewIds.txvIssuedBy).error = null
        }

        // Nothing is sent while any check fails; the error markers set above are the only
        // feedback.
        if (isValid) {
            // Showing the dialog is wrapped so that a failure to show it does not stop the submit.
            try {
                loadingDialog.show(activity.supportFragmentManager, "ADDPASSPORT")
            } catch (e: Exception) { }
            // If the photo cannot be encoded, the loading dialog is closed, a generic error is
            // shown and the method returns before any request is built.
            val strToSend: String = getBase64FromUri(activity.imageUri, activity) ?: run {
                loadingDialog.dismiss()
                activity.showDialogWithDefaults("Oops", getString(R.string.global_api_error))
                return

            }
            // The request takes each box's current text, the passport identity type, the stored
            // gender code and, in gambarKartu, the encoded photo.
            val ocrpassport = IdentityData()
            ocrpassport.tipeId = IdentityType.PASSPORT.type
            ocrpassport.nomorPaspor = activity.findViewById<BayarindEditText>(ViewIds.txvPassport).text.toString()
            ocrpassport.kodeNegara = activity.findViewById<TextInputEditText>(ViewIds.txvCountryCode).text.toString()
            ocrpassport.jenisPaspor = activity.findViewById<BayarindEditText>(ViewIds.txvPassportType).text.toString()
            ocrpassport.namaLengkap = activity.findViewById<BayarindEditText>(ViewIds.txvName).text
            ocrpassport.kewarganegaraan = activity.findViewById<TextInputEditText>(ViewIds.txvCityzenship).text.toString()
            ocrpassport.tanggalPengeluaran = activity.findViewById<TextInputEditText>(ViewIds.txvIssuedDate).text.toString()
            ocrpassport.berlakuHingga = activity.findViewById<TextInputEditText>(ViewIds.txvExpiredDate).text.toString()
            ocrpassport.jenisKelamin = activity.gender
            ocrpassport.tempatLahir = activity.findViewById<BayarindEditText>(ViewIds.txvPlb).text
            ocrpassport.tanggalLahir = activity.findViewById<TextInputEditText>(ViewIds.txvDob).text.toString()
            ocrpassport.kantorPenerbit = activity.findViewById<BayarindEditText>(ViewIds.txvIssuedBy).text
            ocrpassport.nomorRegistrasi = activity.findViewById<BayarindEditText>(ViewIds.txvRegistrationNumber).text

            ocrpassport.gambarKartu = strToSend

            // Edit mode sends a batch, and add mode sends the single request.
            if (activity.editMode){
                val extdata: IdentityDocument? = activity.passportData
                if (extdata != null) {
                    // An edit sends the existing document's type and number first, then the new data
                    val list = ArrayList<IdentityData>()
                    // The first item carries only tipeId and nomorPaspor of the stored document,
                    // so it keeps the old number even when txvPassport was changed, while the
                    // second item carries the new values.
                    list.add(
                        IdentityData(
                            tipeId = nullToEmpty(extdata.tipeId),
                            nomorPaspor = nullToEmpty(extdata.nomorPaspor)
                        )
                    )
                    list.add(ocrpassport)

                    // The observer is tied to this activity's lifecycle, so LiveData stops
                    // delivering results to it once the activity is destroyed.
                    activity._vm.submitBatchRequest(list).observe(this) { response: ApiResponse2<IdentityDocument>? ->
                        onEditPassportResult(activity, response)
                    }
                } else {
                    // Edit mode without a stored document cannot build the batch, so the submit
                    // stops with the generic error and the loading dialog closed.
                    loadingDialog.dismiss()
                    activity.showDialogWithDefaults("Oops", getString(R.string.global_api_error))
                }
            } else {
                // Add mode posts one request and handles its result in onAddPassportResult.
                activity._vm.submitOcrRequest(ocrpassport).observe(this) { response ->
                    onAddPassportResult(activity, response)
                }
            }
        }
    }

    /**
     * Handles the batch result. On success it closes the loading dialog and shows a success dialog
     * whose button ends the screen with RESULT_OK; on error it shows the server message. Any other
     * status, or a null response, changes nothing and leaves the loading dialog up.
     */
    private fun onEditPassportResult(activity: FormAddPasporActivity, response: ApiResponse2<IdentityDocument>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                try {
                    loadingDialog.dismiss()
                } catch (e: Exception) {}
                Timber.d(response?.data.toString())
                activity.supportFragmentManager.let {
                    SuccessDialog.showSuccess(
                        it,
                        getString(R.string.lbl_congratulation),
                        getString(R.string.lbl_success_add_id),
                        getString(R.string.lbl_done),
                        {
                            // The caller receives RESULT_OK with a "data" extra whose value is the
                            // string "data".
                            activity.setResult(Activity.RESULT_OK, Intent().putExtra("data", "data"))
                            activity.finish()
                        }
                    )
                }
            }
            ApiResponse2.Status2.ERROR -> {
                try {
                    loadingDialog.dismiss()
                } catch (e: Exception) {}
                activity.supportFragmentManager.let {
                    InfoDialogFragment.showInfoDialog(
                        it,
                        "Sorry",
                        response!!.getErrorMessage(),
                        activity.getString(R.string.lbl_oke),
                        ErrorDialogDismissAction
                    )
                }
            }

            else -> {}
        }
    }

    /**
     * Callback for the error dialog's button; it does nothing, so closing the dialog leaves the
     * form as it was for another try.
     */
    object ErrorDialogDismissAction : () -> Unit {
        override fun invoke() { }
    }

    /**
     * Same flow as onEditPassportResult, but for the single add request, ending with the same
     * success message and RESULT_OK.
     */
    private fun onAddPassportResult(activity: FormAddPasporActivity, response: ApiResponse2<IdentityDocument>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                try {
                    loadingDialog.dismiss()
                } catch (e: Exception) {}
                Timber.d(response?.data.toString())
                activity.supportFragmentManager.let {
                    SuccessDialog.showSuccess(
                        it,
                        getString(R.string.lbl_congratulation),
                        getString(R.string.lbl_success_add_id),
                        getString(R.string.lbl_done),
                        {
                            activity.setResult(Activity.RESULT_OK, Intent().putExtra("data", "data"))
                            activity.finish()
                        }
                    )
                }
            }
            ApiResponse2.Status2.ERROR -> {
                try {
                    loadingDialog.dismiss()
                } catch (e: Exception) {}
                activity.supportFragmentManager.let {
                    InfoDialogFragment.showInfoDialog(
                        it,
                        "Sorry",
                        response!!.getErrorMessage(),
                        activity.getString(R.string.lbl_oke),
                        AddErrorDialogDismissAction
                    )
                }
            }

            else -> {}
        }
    }
    /**
     * No-op callback for the add error dialog, matching ErrorDialogDismissAction.
     */
    object AddErrorDialogDismissAction : () -> Unit {
        override fun invoke() { }
    }

    /**
     * Takes a card photo when all permissions are held and otherwise asks for them;
     * onRequestPermissionsResult calls this again once they are granted.
     */
    fun capturePhoto() {

        if (hasRequiredPermissions()) {
            // The captured bitmap is saved under the name "temp"; if saving yields null, an error
            // dialog is shown and the lambda returns without opening the editor.
            CameraIdDialog.showDialog(this.supportFragmentManager) { image ->
                val imageUri =
                    saveBitmapAndGetUri(this, image, "temp") ?: return@showDialog this.showDialogWithDefaults("Oops, Failed to save image", "Please contact customer service")

                // The saved photo's URI goes to the editor dialog, with a PassportImageHandler
                // bound to this activity and NoOpRetryAction as its callbacks.
                PhotoEditorDialog.newInstance(
                    1,
                    supportFragmentManager,
                    imageUri.toString(),
                    PassportImageHandler(this),
                    NoOpRetryAction
                )
            }
        } else if (!hasRequiredPermissions()) {
            // The answer comes back asynchronously to onRequestPermissionsResult with
            // permissionRequestCode.
            ActivityCompat.requestPermissions(this, requiredPermissions, permissionRequestCode)
        }
    }

    /**
     * Delegates to capturePhoto on the given activity.
     */
    fun onCaptureClick(activity: FormAddPasporActivity) {
        activity.capturePhoto()
    }

    /**
     * Callback that does nothing, used as the close action of the settings dialog.
     */
    object NoOpAction : () -> Unit {
        override fun invoke() { }
    }

    /**
     * Sets the title and button label for three states: add mode, edit mode while viewing, and
     * edit mode while editing. It reads the flags only when called, so it has to run again after
     * editMode or editing changes.
     */
    fun updateToolbar() {
        if (editMode) {
            if (editing){
                findViewById<Toolbar>(ViewIds.vToolbar).title = "Edit Passport"
                findViewById<AppCompatButton>(ViewIds.btnNext).text = getString(R.string.lbl_save)
            } else {
                findViewById<Toolbar>(ViewIds.vToolbar).title = "Detail Kartu"
                findViewById<AppCompatButton>(ViewIds.btnNext).text = getString(R.string.lbl_change_card)
            }
        } else {
            findViewById<Toolbar>(ViewIds.vToolbar).title = getString(R.string.lbl_add_paspor)
            findViewById<AppCompatButton>(ViewIds.btnNext).text = getString(R.string.lbl_save)
        }
    }

    /**
     * Turns all twelve inputs on or off together. Only the six picker fields also swap between the
     * normal border and bayarind_input_disabled; the typed BayarindEditText fields change only
     * their enabled state.
     */
    fun setFieldsEnabled(enabled: Boolean) {
        // BayarindEditText.setEnabled is called with the flag as a nullable Boolean.
        findViewById<BayarindEditText>(ViewIds.txvPassport).setEnabled(enabled as Boolean?)
        findViewById<TextInputEditText>(ViewIds.txvCountryCode).isEnabled = enabled
        findViewById<BayarindEditText>(ViewIds.txvPassportType).setEnabled(enabled as Boolean?)
        findViewById<BayarindEditText>(ViewIds.txvName).setEnabled(enabled as Boolean?)
        findViewById<TextInputEditText>(ViewIds.txvCityzenship).isEnabled = enabled
        findViewById<TextInputEditText>(ViewIds.txvIssuedDate).isEnabled = enabled
        findViewById<TextInputEditText>(ViewIds.txvExpiredDate).isEnabled = enabled
        findViewById<TextInputEditText>(ViewIds.txvGender).isEnabled = enabled
        // Re-enabling sets the normal border on every picker field, which also replaces any error
        // border left by validateForm.
        if (enabled) {
            findViewById<TextInputEditText>(ViewIds.txvCountryCode).background = getDrawable(R.drawable.bayarind_input_border)
            findViewById<TextInputEditText>(ViewIds.txvCityzenship).background = getDrawable(R.drawable.bayarind_input_border)
            findViewById<TextInputEditText>(ViewIds.txvIssuedDate).background = getDrawable(R.drawable.bayarind_input_border)
            findViewById<TextInputEditText>(ViewIds.txvExpiredDate).background = getDrawable(R.drawable.bayarind_input_border)
            findViewById<TextInputEditText>(ViewIds.txvGender).background = getDrawable(R.drawable.bayarind_input_border)
            findViewById<TextInputEditText>(ViewIds.txvDob).background = getDrawable(R.drawable.bayarind_input_border)
        } else {
            findViewById<TextInputEditText>(ViewIds.txvCountryCode).background = getDrawable(R.drawable.bayarind_input_disabled)
            findViewById<TextInputEditText>(ViewIds.txvCityzenship).background = getDrawable(R.drawable.bayarind_input_disabled)
            findViewById<TextInputEditText>(ViewIds.txvIssuedDate).background = getDrawable(R.drawable.bayarind_input_disabled)
            findViewById<TextInputEditText>(ViewIds.txvExpiredDate).background = getDrawable(R.drawable.bayarind_input_disabled)
            findViewById<TextInputEditText>(ViewIds.txvGender).background = getDrawable(R.drawable.bayarind_input_disabled)
            findViewById<TextInputEditText>(ViewIds.txvDob).background = getDrawable(R.drawable.bayarind_input_disabled)
        }
        findViewById<BayarindEditText>(ViewIds.txvPlb).setEnabled(enabled as Boolean?)
        findViewById<TextInputEditText>(ViewIds.txvDob).isEnabled = enabled
        findViewById<BayarindEditText>(ViewIds.txvIssuedBy).setEnabled(enabled as Boolean?)
        findViewById<BayarindEditText>(ViewIds.txvRegistrationNumber).setEnabled(enabled as Boolean?)
    }

    /**
     * Displays imageUri in the card image and does nothing while it is null.
     */
    fun showCardImage() {
        if (imageUri != null) {
            // ImageView skips a setImageURI call for the URI it already shows, so clearing it
            // first forces the file to be read again when its content changed under the same URI.
            findViewById<AppCompatImageView>(ViewIds.imageCard).setImageURI(null)
            findViewById<AppCompatImageView>(ViewIds.imageCard).setImageURI(imageUri)
        }
    }

    /**
     * Only results for permissionRequestCode are handled. If everything is now granted, the photo
     * flow resumes; otherwise the user is pointed to the app settings when a denied permission can
     * no longer be requested.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // Checks the live permission state rather than grantResults, so permissions granted
            // before this request count as well.
            if (hasRequiredPermissions()) {
                capturePhoto()
            } else {
                if (grantResults.isNotEmpty()) {
                    var settingsDialogShown = false
                    grantResults.forEachIndexed { index, result ->
                        if (result == PackageManager.PERMISSION_DENIED) {
                            // After a denial, a false rationale means the system will no longer
                            // show the prompt. The only way forward is the app settings screen.
                            // One dialog opens, for the first permission in that state.
                            if (!settingsDialogShown && !ActivityCompat.shouldShowRequestPermissionRationale(
                                    this,
                                    permissions[index]
                                )
                            ) {
                                settingsDialogShown = true
                                AppDialog.openDialogWithCancel(
                                    AppDialog.DialogCategory.SUCCESS,
                                    AppDialog.DialogType.CONFIRM,
                                    "Oops",
                                    getString(R.string.lbl_need_permission_camera),
                                    getString(R.string.lbl_confirm),
                                    getString(R.string.lbl_close),
                                    supportFragmentManager,
                                    {
                                        // Confirm opens this app's details page in system
                                        // settings, where the permissions can be granted by hand.
                                        val intent =
                                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                        intent.setData(Uri.fromParts("package", packageName, null))
                                        startActivity(intent)
                                    },
                                    NoOpAction
                                )
                            }
                        }
                    }
                }
                // Logged each time any required permission is still missing after the request.
                Timber.d("Disable Permission onRequestPermissionsResult")
            }
        }
    }

    /**
     * Returns true only when all three entries of requiredPermissions are granted, and stops at
     * the first one that is not.
     */
    fun hasRequiredPermissions(): Boolean {
        for (permission: String in requiredPermissions) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }
}
