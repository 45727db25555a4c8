/*
 * Collects identity-card fields and a card photo, then submits them through the view model either
 * as a new card or as an edit of an existing one. onCreate reads the launching intent's extras,
 * fills the inputs, and in edit mode downloads the stored photo and locks the fields. Every
 * listener and text watcher is built with a reference to this activity, so they can reach its
 * public members such as validateInputs, capturePhoto, setFieldsEnabled and setGender.
 * validateInputs checks each required field, encodes photoUri as base64 and observes the LiveData
 * from the view model, routing results to the add or edit handler; both share progressDialog.
 * capturePhoto first needs all permissions in requiredPermissions, and onRequestPermissionsResult
 * calls it again once they are granted.
 */
package net.velrolia.ewallet.ui.rallatra

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.sql.Timestamp
import java.util.Calendar
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_form_add_ktp.*
import app.util.nullToEmpty
import app.util.toEditable
import app.util.getErrorMessage
import app.util.showDialogWithDefaults
import app.util.downloadImageToUri
import app.util.getBase64FromUri
import app.util.saveBitmapAndGetUri
import app.util.setSingleClickListener
import app.model.types.IdentityType
import app.net.model.ApiResponse2
import app.network.request.IdentityData
import app.model.response.IdentityDocument
import app.ui.LockScreenActivity
import app.ui.dialog.AlertDialogs
import app.ui.dialog.DatePickerDialogFragment
import app.ui.dialog.GenderDialog
import app.ui.dialog.InfoDialogFragment
import app.ui.dialog.LoadingDialog
import app.ui.dialog.PhotoEditorDialog
import app.ui.dialog.SuccessDialog
import app.more.CameraIdDialog
import app.rallatra.form.KtpNumberWatcher
import app.rallatra.form.KtpPlbWatcher
import app.rallatra.form.KtpNameWatcher
import app.rallatra.form.KtpAddressWatcher
import app.rallatra.form.KtpReligionWatcher
import app.rallatra.form.KtpStatusWatcher
import app.rallatra.form.KtpCountryWatcher
import app.rallatra.form.KtpRwWatcher
import app.rallatra.form.KtpProfessionWatcher
import app.rallatra.form.KtpVillageWatcher
import app.rallatra.form.SubDistrictWatcher
import app.rallatra.form.ExpiredDateWatcher
import app.rallatra.form.KtpNextAction
import app.rallatra.form.RallatraViewModel as OcrRallatraViewModel
import app.rallatra.form.KtpImageHandler
import app.rallatra.form.KtpUriHandler
import app.rallatra.form.NoOpCloseAction
import net.velrolia.ewallet.R
import timber.log.Timber
import androidx.lifecycle.ViewModelProviders

class FormAddKtpActivity : LockScreenActivity() {
    /**
     * All three must be granted before hasCameraPermissions returns true, so one missing storage
     * permission blocks the camera as well.
     */
    val requiredPermissions = arrayOf(
            "android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    )
    /**
     * Image shown in imageCard and encoded by validateInputs for the request; set from the "image"
     * extra or from other code that holds this activity.
     */
    var photoUri:Uri? = null
    /**
     * Gender code; onCreate and the gender dialog store only "M" or "F" here. An empty string
     * means nothing was chosen, and validateInputs reports that as an error.
     */
    private var gender = ""
    /**
     * Card read from the "extdata" extra; it pre-fills the form and, in edit mode, supplies the
     * photo file name and the identifying first item of the batch request.
     */
    var ktpData: IdentityDocument? = null
    lateinit var viewModel: OcrRallatraViewModel
    /**
     * Read from the "isEdit" extra and defaulting to false; it picks the header texts and whether
     * validateInputs sends a batch edit or a single new-card request.
     */
    var isEdit:Boolean = false
    /**
     * Read only by updateHeader, where it picks between the edit header and the detail header
     * while isEdit is true.
     */
    var isEditing:Boolean = false
    /**
     * Matched in onRequestPermissionsResult to tell the camera permission request apart from other
     * requests.
     */
    val cameraRequestCode: Int = 175
    /**
     * One loading dialog shared by validateInputs, which shows it, and the response handlers,
     * which dismiss it; each dismiss is wrapped in try/catch so a failed dismiss does not stop the
     * rest of the result handling.
     */
    val progressDialog = LoadingDialog.instance
    override fun onCreate(savedInstanceState: Bundle?) {
       super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_form_add_ktp)
        viewModel = ViewModelProviders.of(this).get(OcrRallatraViewModel::class.java)
        val intent: Intent = getIntent()
        val bundle: Bundle? = intent.getExtras()

        // Any exception here is logged and the remaining extras are skipped. For example, an
        // "extdata" value that is not an IdentityDocument throws on the cast, so isEdit keeps its
        // default of false.
        try{

            if(intent.hasExtra("image")==true){
                var photoUriString = bundle?.getString("image")
                if(photoUriString!=null) {
                    try {
                        // If parsing throws, photoUri stays null and no photo is shown.
                        photoUri = Uri.parse(photoUriString)
                    } catch (e: Exception) {

                    }
                }
            }
            val ktp = bundle?.getSerializable("extdata")
            if(ktp!=null){
                ktpData = ktp as IdentityDocument
            }
            if (bundle != null) {
               // A missing key yields false, so a caller must pass true to open the edit flow.
               isEdit = bundle.getBoolean("isEdit",false)
            }
            Timber.d(ktpData.toString())
        }catch (e:Exception){
            Timber.d(e.message)
        }


        // Shows the photo that came with the intent; in edit mode the downloaded photo arrives
        // later through KtpUriHandler.
        if(photoUri!=null){
            showPhoto()
        }


        // Must run after the extras are read, because the title and button text depend on isEdit.
        updateHeader()


        // Runs in both modes. When isEdit is true the next block writes these fields again and
        // also fills the ones skipped here.
        if(ktpData!=null){
            txvKtpNumber.setText(ktpData?.nik.nullToEmpty())
            txvName.setText(ktpData?.namaLengkap.nullToEmpty())
            txvAddress.setText(ktpData?.alamat.nullToEmpty())
            txvDob.setText(ktpData?.tanggalLahir.nullToEmpty())
            txvBloodType.setText(ktpData?.golonganDarah.nullToEmpty())
            txvReligion.setText(ktpData?.agama.nullToEmpty())
            txvStatus.setText(ktpData?.statusPerkawinan.nullToEmpty())
            txvProfession.setText(ktpData?.pekerjaan.nullToEmpty())
            txvCountry.setText(ktpData?.kewarganegaraan.nullToEmpty())
        }

        if(isEdit){
            if(ktpData!=null){

                txvKtpNumber.setText(ktpData?.nik.nullToEmpty())
                txvPlb.setText(ktpData?.tempatLahir.nullToEmpty())
                txvDob.setText(ktpData?.tanggalLahir.nullToEmpty())
                txvName.setText(ktpData?.namaLengkap.nullToEmpty())

                // Only "M" and "F" are mapped. Any other value leaves gender empty and the gender
                // text blank, so validateInputs will flag the field.
                if(ktpData!!.jenisKelamin=="M"){
                    setGender(ktpData!!.jenisKelamin.nullToEmpty())
                    txvGender.setText(getString(R.string.lbl_gender_male))
                }else if(ktpData!!.jenisKelamin=="F"){
                    setGender(ktpData!!.jenisKelamin.nullToEmpty())
                    txvGender.setText(getString(R.string.lbl_gender_female))
                }

                txvBloodType.setText(ktpData?.golonganDarah.nullToEmpty())
                txvAddress.setText(ktpData?.alamat.nullToEmpty())
                txVrtRw.setText(ktpData?.rtRw.nullToEmpty())
                txvVillage.setText(ktpData?.kelurahanDesa.nullToEmpty())
                txvSubDistric.setText(ktpData?.kecamatan.nullToEmpty())
                txvReligion.setText(ktpData?.agama.nullToEmpty())
                txvStatus.setText(ktpData?.statusPerkawinan.nullToEmpty())
                txvProfession.setText(ktpData?.pekerjaan.nullToEmpty())
                txvCountry.setText(ktpData?.kewarganegaraan.nullToEmpty())
                txvExpiredDate.setText(ktpData?.berlakuHingga.nullToEmpty())

                // The URL is the API base URL plus the photo path, the stored file name and a
                // "?t=" parameter holding the current time, so each request URL is distinct. A
                // null filename is appended as the text "null".
                val url = StringBuilder()
                        .append(app.network.api.ApiClient.baseUrl + "/b2c/account/passstore/photo/")
                        .append(ktpData?.filename)
                        .append("?t=")
                        .append(Timestamp(System.currentTimeMillis()))
                        .toString()

                // The download result goes to KtpUriHandler built with this activity.
                downloadImageToUri(this,url, KtpUriHandler(this))
                // In edit mode the form opens read-only; the inputs stay disabled until
                // setFieldsEnabled(true) is called.
                setFieldsEnabled(false)
        }
        }


       vToolbar.setNavigationOnClickListener {

            onToolbarNavigationClicked(it)
        }

        val c : Calendar = Calendar.getInstance()
        val day = c.get(Calendar.DAY_OF_MONTH)
        // Calendar months are zero-based, so month is 0 for January; the picker receives today's
        // day and month index with the year shifted back.
        val month = c.get(Calendar.MONTH)
        // date picker opens on the date 17 years ago
        val yearOld = c.get(Calendar.YEAR) - 17

        // The initial date values are captured once in onCreate and reused on every click.
        txvDob.setOnClickListener {
            onDobClicked(day,month,yearOld,it)
        }
        txvGender.setOnClickListener {
            onGenderClicked(this,it)
        }
        // The next-button action receives this activity so it can use the form and its public
        // methods.
        btnNext.setSingleClickListener(KtpNextAction(this))
        // Each watcher gets this activity so it can act on the form while the user types.
        txvKtpNumber.addTextWatcher(KtpNumberWatcher(this))
        txvPlb.addTextWatcher(KtpPlbWatcher(this))
        txvName.addTextWatcher(KtpNameWatcher(this))
        txvAddress.addTextWatcher(KtpAddressWatcher(this))
        txvReligion.addTextWatcher(KtpReligionWatcher(this))
        txvStatus.addTextWatcher(KtpStatusWatcher(this))
        txvCountry.addTextWatcher(KtpCountryWatcher(this))
        txVrtRw.addTextWatcher(KtpRwWatcher(this))
        txvProfession.addTextWatcher(KtpProfessionWatcher(this))
        txvVillage.addTextWatcher(KtpVillageWatcher(this))
        txvSubDistric.addTextWatcher(SubDistrictWatcher(this))
        txvExpiredDate.addTextWatcher(ExpiredDateWatcher(this))
    }

    /**
     * Opens the date picker at the given day, month index and year. The callback writes the picked
     * text into txvDob and undoes the error styling that validateInputs applies to this field.
     */
    private fun onDobClicked(day: Int, month: Int, year: Int, view: View){
        Timber.d("$day-$month, $year")
        DatePickerDialogFragment.showDatePicker(supportFragmentManager, day, month, year) { result ->
            txvDob.setText(result)
            errorDob.visibility = View.GONE
            txvDob.background = getDrawable(R.drawable.bayarind_input_border)
            textLabelDob.setTextColor(Color.parseColor("#004793"))
        }
    }

    /**
     * The chosen code is stored even if it is neither "M" nor "F"; in that case the visible text
     * is left as it was. The error styling is cleared in every case.
     */
    private fun onGenderClicked(activity: FormAddKtpActivity, view: View) {
        GenderDialog.showGenderDialog(activity.supportFragmentManager){ selectedGender ->
            activity.setGender( selectedGender)
            if(selectedGender == "M"){
                txvGender.setText(getString(R.string.lbl_gender_male).toEditable())
            }else if(selectedGender == "F"){
                txvGender.setText(getString(R.string.lbl_gender_female).toEditable())
            }
            errorGender.visibility = View.GONE
            txvGender.background = getDrawable(R.drawable.bayarind_input_border)
            labelGender.setTextColor(Color.parseColor("#004793"))
        }
    }

    /**
     * Delegates to the given activity, so the permission check and camera flow of capturePhoto
     * apply.
     */
    fun onPhotoClicked(activity:FormAddKtpActivity){
        activity.capturePhoto()
    }

    /**
     * A null response or status falls through to the empty else branch. LOADING is ignored because
     * validateInputs has already shown the progress dialog. On SUCCESS, confirming the success
     * dialog returns RESULT_OK with a "data" extra and closes the screen. On ERROR the message
     * from getErrorMessage is shown and the screen stays open for another try.
     */
    private fun handleAddKtpResponse(activity: FormAddKtpActivity, response: ApiResponse2<IdentityDocument>?){
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                try {
                    activity.progressDialog.dismiss()
                }catch (e:Exception){}
                Timber.d(response?.data.toString())
                SuccessDialog.showSuccess(
                        activity.supportFragmentManager,
                        activity.getString(R.string.lbl_congratulation),
                        activity.getString(R.string.lbl_success_add_id),
                        activity.getString(R.string.lbl_done)
                ) {
                    var i = Intent()
                    i.putExtra("data", "data");
                    activity.setResult(Activity.RESULT_OK, i)
                    activity.finish()
                }
            }

            ApiResponse2.Status2.LOADING -> { /* ignore */
            }

            ApiResponse2.Status2.ERROR -> {
                try {
                    activity.progressDialog.dismiss()
                }catch (e:Exception){}
                InfoDialogFragment.showInfoDialog(
                        activity.supportFragmentManager,
                        "Sorry", getErrorMessage(response!!),
                        activity.getString(R.string.lbl_oke)) {
                    // NO-OP
                }
            }
            else -> {}
        }

    }

    /**
     * Handles the batch edit result the same way handleAddKtpResponse handles a new card,
     * including the same success text and the RESULT_OK finish.
     */
    private fun handleEditKtpResponse(activity: FormAddKtpActivity, response: ApiResponse2<IdentityDocument>?){
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                try {
                    activity.progressDialog.dismiss()
                }catch (e:Exception){}
                Timber.d(response?.data.toString())
                SuccessDialog.showSuccess(
                        activity.supportFragmentManager,
                        activity.getString(R.string.lbl_congratulation),
                        activity.getString(R.string.lbl_success_add_id),
                        activity.getString(R.string.lbl_done)
                ) {
                    var i = Intent()
                    i.putExtra("data", "data");
                    activity.setResult(Activity.RESULT_OK, i)
                    activity.finish()
                }
            }
            ApiResponse2.Status2.LOADING -> { /* ignore */ }
            ApiResponse2.Status2.ERROR -> {
                try {
                    activity.progressDialog.dismiss()
                }catch (e:Exception){}
                InfoDialogFragment.showInfoDialog(
                        activity.supportFragmentManager,
                        "Sorry", getErrorMessage(response!!),
                        activity.getString(R.string.lbl_oke)) {
                    // NO-OP
                }
            }
            else -> {}
        }

    }

    /**
     * Passes the data to callback on SUCCESS, but only when the data is non-null; on ERROR it
     * passes null. LOADING and a null response do not call callback at all.
     */
    fun handleIdentityResponse(activity: FormAddKtpActivity, callback: (IdentityDocument?) -> Unit, response: ApiResponse2<IdentityDocument>?){
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                try {
                    activity.progressDialog.dismiss()
                }catch (e:Exception){}
                response?.data?.let { callback(it) }
            }
            ApiResponse2.Status2.LOADING -> { /* ignore */ }
            ApiResponse2.Status2.ERROR -> {
                try {
                    activity.progressDialog.dismiss()
                }catch (e:Exception){}
                Timber.d("callback with null value")
                callback(null)
            }
            else -> {}
        }
    }

    /**
     * Every field is checked before the result is used, so all errors are shown at once instead of
     * stopping at the first one. Blood type is the only optional field. flag starts true and any
     * failed check sets it to false.
     */
    fun validateInputs(activity: FormAddKtpActivity){
        var flag = true
        Timber.d("validate")
        // Only the length is checked here. A 15-character number fails and a 16-character one
        // passes, whatever characters it contains.
        if(activity.txvKtpNumber.text.length != 16){
            Timber.d("txvKtpNumber")
            activity.txvKtpNumber.error = activity.getString(R.string.error_ktp_number)
            flag = false
        }else{
            activity.txvKtpNumber.error = null
        }
        Timber.d("txvKtpNumber")
        if(activity.txvPlb.text.isNullOrBlank()){
            activity.txvPlb.error = activity.getString(R.string.lbl_field_cant_empty)
            flag = false
        }else{
            activity.txvPlb.error = null
        }
        // The date and gender fields have separate error views and label colors instead of the
        // EditText error, so both the error and the normal state must be set explicitly.
        if(activity.txvDob.text.isNullOrBlank()){
            flag = false
            activity.errorDob.visibility = View.VISIBLE
            activity.errorDob.text = activity.getString(R.string.lbl_field_cant_empty)
            activity.txvDob.background = activity.getDrawable(R.drawable.bayarind_input_border_error)
            activity.textLabelDob.setTextColor(Color.parseColor("#de3f17"))
        }else{
            activity.errorDob.visibility = View.GONE
            activity.txvDob.background = activity.getDrawable(R.drawable.bayarind_input_border)
            activity.textLabelDob.setTextColor(Color.parseColor("#004793"))
        }

        if(activity.txvName.text.isNullOrBlank()){
            activity.txvName.error = activity.getString(R.string.lbl_field_cant_empty)
            flag = false
        }else{
            activity.txvName.error = null
        }
        if(activity.txVrtRw.text.isNullOrBlank()){
            activity.txVrtRw.error = activity.getString(R.string.lbl_field_cant_empty)
            flag = false
        }else{
            activity.txVrtRw.error = null
        }

        if(activity.txvProfession.text.isNullOrBlank()){
            activity.txvProfession.error = activity.getString(R.string.lbl_field_cant_empty)
            flag = false
        }else{
            activity.txvProfession.error = null
        }
        if(activity.txvVillage.text.isNullOrBlank()){
            activity.txvVillage.error = activity.getString(R.string.lbl_field_cant_empty)
            flag = false
        }else{
            activity.txvVillage.error = null
        }
        if(activity.txvSubDistric.text.isNullOrBlank()){
            activity.txvSubDistric.error = activity.getString(R.string.lbl_field_cant_empty)
            flag = false
        }else{
            activity.txvSubDistric.error = null
        }
        // Checked from the stored code, not from txvGender's text, so the field counts as filled
        // only after setGender has been called.
        if(activity.gender.isBlank()){
            activity.errorGender.visibility = View.VISIBLE
            activity.txvGender.background = activity.getDrawable(R.drawable.bayarind_input_border_error)
            activity.labelGender.setTextColor(Color.parseColor("#de3f17"))
            activity.errorGender.text = activity.getString(R.string.lbl_field_cant_empty)
            flag = false
        }else{
            activity.errorGender.visibility = View.GONE
            activity.txvGender.background = activity.getDrawable(R.drawable.bayarind_input_border)
            activity.labelGender.setTextColor(Color.parseColor("#004793"))
        }
        if(activity.txvAddress.text.isNullOrBlank()){
            activity.txvAddress.error = activity.getString(R.string.lbl_field_cant_empty)
            flag = false
        }else{
            activity.txvAddress.error = null
        }
        if(activity.txvReligion.text.isNullOrBlank()){
            activity.txvReligion.error = activity.getString(R.string.lbl_field_cant_empty)
            flag = false
        }else{
            activity.txvReligion.error = null
        }
        if(activity.txvStatus.text.isNullOrBlank()){
            activity.txvStatus.error = activity.getString(R.string.lbl_field_cant_empty)
            flag = false
        }else{
            activity.txvStatus.error = null
        }
        if(activity.txvCountry.text.isNullOrBlank()){
            activity.txvCountry.error = activity.getString(R.string.lbl_field_cant_empty)
            flag = false
        }else{
            activity.txvCountry.error = null
        }
        if(activity.txvExpiredDate.text.isNullOrBlank()){
            activity.txvExpiredDate.error = activity.getString(R.string.lbl_field_cant_empty)
            flag = false
        }else{
            activity.txvExpiredDate.error = null
        }
        if(flag) {

            try{
                // The fragment manager can throw IllegalStateException from show; it is logged and
                // the submission goes on without the loading dialog.
                activity.progressDialog.show(activity.supportFragmentManager, "ADDKTP")
            }catch (iseException:IllegalStateException){
                Timber.d("ADDKTP  EROR")
            }catch (e:Exception){
            }


            // If no base64 can be produced from photoUri, the loading dialog is closed and a
            // generic error is shown; no request is sent.
            val base64ktp = getBase64FromUri(activity.photoUri, activity)
            if(base64ktp == null){
                try {
                    activity.progressDialog.dismiss()
                }catch (e:Exception){}
                activity.showDialogWithDefaults("Oops", activity.getString(R.string.global_api_error))

            }else {
                val data = IdentityData()
                data.tipeId = IdentityType.KTP.type
                data.nik = activity.txvKtpNumber.text
                data.tempatLahir = activity.txvPlb.text
                data.tanggalLahir = activity.txvDob.text.toString()
                data.namaLengkap = activity.txvName.text
                data.jenisKelamin = activity.gender
                // A blank blood type is sent as "-" instead of an empty value.
                data.golonganDarah = if (activity.txvBloodType.text.isNullOrBlank()) {
                    "-"
                } else activity.txvBloodType.text
                data.alamat = activity.txvAddress.text
                data.rtRw = activity.txVrtRw.text
                data.kelurahanDesa = activity.txvVillage.text
                data.kecamatan = activity.txvSubDistric.text
                data.agama = activity.txvReligion.text
                data.statusPerkawinan = activity.txvStatus.text
                data.pekerjaan = activity.txvProfession.text
                data.kewarganegaraan = activity.txvCountry.text
                data.berlakuHingga = activity.txvExpiredDate.text
                data.gambarKartu = base64ktp

                // An edit needs the original card. If ktpData is null, the same generic error is
                // shown and nothing is sent.
                if (activity.isEdit) {
                    val id = activity.ktpData
                    if (id == null) {
                        try {
                            activity.progressDialog.dismiss()
                        }catch (e:Exception){}
                        activity.showDialogWithDefaults("Oops", activity.getString(R.string.global_api_error))
                    } else {
                        // the existing card is sent first, then the edited data
                        val list = ArrayList<IdentityData>()
                        // Only tipeId and nik of the original card are copied, and nulls become
                        // empty strings.
                        list.add(IdentityData(tipeId = id.tipeId.nullToEmpty(), nik = id.nik.nullToEmpty()))
                        list.add(data)
                        // The observer is bound to this activity's lifecycle, so results that
                        // arrive after the activity is destroyed are not delivered.
                        activity.viewModel.submitBatchRequest(list)
                                .observe(activity) { result ->
                                    handleEditKtpResponse(activity, result)
                                }
                    }


                } else {
                    // A new card is sent as a single request, and its result is handled by
                    // handleAddKtpResponse.
                    activity.viewModel.submitOcrRequest(data)
                            .observe(activity) { result ->
                                handleAddKtpResponse(activity, result)

                            }
                }
            }


        }


    }

    /**
     * Toggles every input. The date and gender fields also swap between the normal and disabled
     * backgrounds, while the others rely on setEnabled alone.
     */
    fun setFieldsEnabled(enabled: Boolean){

        txvKtpNumber.setEnabled(enabled as Boolean?)
        txvPlb.setEnabled(enabled as Boolean?)
        txvDob.isEnabled = enabled
        if(enabled) {
            txvDob.background = getDrawable(R.drawable.bayarind_input_border)
        }else{
            txvDob.background = getDrawable(R.drawable.bayarind_input_disabled)
        }
        txvName.setEnabled(enabled as Boolean?)
        txvGender.isEnabled = enabled
        if(enabled) {
            txvGender.background = getDrawable(R.drawable.bayarind_input_border)
        }else{
            txvGender.background = getDrawable(R.drawable.bayarind_input_disabled)
        }
        txvBloodType.setEnabled(enabled as Boolean?)
        txvAddress.setEnabled(enabled as Boolean?)
        txVrtRw.setEnabled(enabled as Boolean?)
        txvVillage.setEnabled(enabled as Boolean?)
        txvSubDistric.setEnabled(enabled as Boolean?)
        txvReligion.setEnabled(enabled as Boolean?)
        txvStatus.setEnabled(enabled as Boolean?)
        txvProfession.setEnabled(enabled as Boolean?)
        txvCountry.setEnabled(enabled as Boolean?)
        txvExpiredDate.setEnabled(enabled as Boolean?)
    }

    /**
     * Has three outcomes: a new card shows the add title with a save button; isEdit with isEditing
     * shows "Edit KTP" with save; isEdit alone shows "Detail Kartu" with the change-card button.
     * It must be called again after either flag changes.
     */
    fun updateHeader(){
        if(isEdit){
            if(isEditing){
                vToolbar.title = "Edit KTP"
                btnNext.text = getString(R.string.lbl_save)
            }else{
                vToolbar.title = "Detail Kartu"
                btnNext.text = getString(R.string.lbl_change_card)
            }
        }else{
            vToolbar.title = getString(R.string.lbl_add_ktp)
            btnNext.text = getString(R.string.lbl_save)

        }
    }

    /**
     * Calls the superclass back handling directly from the toolbar arrow.
     */
    private fun onToolbarNavigationClicked(view: View?) {
        super.onBackPressed()
    }

    /**
     * Clearing the image first makes the ImageView load again even when photoUri equals the URI it
     * already shows, so a file rewritten at the same URI is displayed fresh.
     */
    fun showPhoto() {
        if(photoUri != null){
            imageCard.setImageURI(null)
            imageCard.setImageURI(photoUri)
        }
    }

    /**
     * With all permissions granted, the camera dialog's bitmap is saved under the name "temp", and
     * the resulting URI and the bitmap, held in a Ref.ObjectRef, are handed to the photo editor.
     * Without them, all three permissions are requested under cameraRequestCode, and
     * onRequestPermissionsResult continues the flow.
     */
    fun capturePhoto() {
        if(hasCameraPermissions()){
            CameraIdDialog.showDialog(supportFragmentManager) {
                var bitmap = it
                val uri = saveBitmapAndGetUri(this, bitmap, "temp")
                // A null URI means the bitmap could not be saved, so the editor is not opened.
                if(uri == null){
                    this.showDialogWithDefaults("Oops, Failed to save image", "Please contact customer service")
                }else{
                    PhotoEditorDialog.newInstance(
                            1,
                            supportFragmentManager,
                            uri.toString(),
                            KtpImageHandler(this,Ref.ObjectRef<Bitmap>().also { it.element = bitmap }),
                            NoOpCloseAction
                    )
                }
            }
        }else {

            if(!hasCameraPermissions()) {

                ActivityCompat.requestPermissions(this, requiredPermissions, cameraRequestCode)
            }
        }
    }

    /**
     * If all permissions are now granted, capturePhoto runs again so the user does not have to tap
     * a second time. Otherwise the first denied permission for which no rationale should be shown
     * triggers one settings dialog. For example, if the camera is denied this way and storage is
     * granted, index 0 opens the dialog. An empty grantResults array shows nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            cameraRequestCode -> {

                if(hasCameraPermissions()){
                    capturePhoto()
                }else{
                    if (grantResults.isNotEmpty()){
                        var settingsDialogShown = false
                        grantResults.forEachIndexed { index, grantResult ->
                            // permanently denied: offer to open the app settings
                            if (!settingsDialogShown && grantResult == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[index])){
                                // Set before the dialog opens, so later indexes that also match do
                                // not open a second dialog.
                                settingsDialogShown = true
                                AlertDialogs.openDialogWithCancel(
                                        AlertDialogs.AlertType.SUCCESS,
                                        AlertDialogs.AlertStyle.CONFIRM,
                                        "Oops",
                                        getString(R.string.lbl_need_permission_camera),
                                        getString(R.string.lbl_confirm),
                                        getString(R.string.lbl_close),
                                        supportFragmentManager,
                                        {
                                            // Opens this app's details page in system settings,
                                            // found through a "package" URI built from
                                            // packageName, where the user can grant the
                                            // permissions by hand.
                                            Intent(
                                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS).also{
                                                it.data = Uri.fromParts("package", packageName, null)
                                                startActivity(it)
                                            }
                                        },
                                        PermissionDialogCancelAction)
                            }
                        }
                    }

                    Timber.d("Disable Permission onRequestPermissionsResult")
                }

            }
            else -> {

                // Ignore all other requests.
            }
        }
    }

    /**
     * Returns false at the first permission that is not granted; it returns true only after all
     * three pass.
     */
    fun hasCameraPermissions(): Boolean{
        requiredPermissions.forEach {
            if (ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Stores the code only; callers update txvGender's text themselves.
     */
    fun setGender(newGender:String){
        gender = newGender
    }
    /**
     * Cancel callback for the settings dialog; invoking it does nothing here.
     */
    private object PermissionDialogCancelAction : () -> Unit {
        override fun invoke() {
            // no-op
        }
    }
}
