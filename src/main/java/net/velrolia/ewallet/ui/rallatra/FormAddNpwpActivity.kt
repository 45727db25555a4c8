/*
 * Shows a form to add an NPWP card, or to view and then edit an existing one. onCreate reads an
 * optional photo URI, card data and an edit flag from the intent extras. In edit mode it fills the
 * fields, downloads the stored photo and locks the form. The camera dialog opens only after all
 * three permissions are granted. validateAndSubmit checks the fields and encodes imageUri. It then
 * sends either a single OCR request or, in edit mode, a batch with the old card's identity
 * followed by the new data, and the handle*Result methods report RESULT_OK on success.
 */
package net.velrolia.ewallet.ui.rallatra

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import java.sql.Timestamp
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_form_add_npwp.*
import net.velrolia.ewallet.R
import timber.log.Timber
import app.net.model.ApiResponse2
import app.network.request.IdentityData
import app.model.response.IdentityDocument
import app.model.types.IdentityType
import app.ui.LockScreenActivity
import app.more.CameraIdDialog
import app.ui.dialog.AppDialog
import app.ui.dialog.LoadingDialog
import app.ui.dialog.PhotoEditorDialog
import app.ui.dialog.DatePickerDialogFragment
import app.ui.dialog.InfoDialogFragment
import app.ui.dialog.SuccessDialog
import app.rallatra.form.NpwpAddressWatcher
import app.rallatra.form.NpwpCardNumberErrorWatcher
import app.rallatra.form.NpwpCardPhotoHandler
import app.rallatra.form.NpwpImageUriHandler
import app.rallatra.form.NpwpNameWatcher
import app.rallatra.form.NpwpPictureAction
import app.rallatra.form.RallatraViewModel
import app.rallatra.form.UnitNoOpCallback
import app.util.downloadImageToUri
import app.util.getBase64FromUri
import app.util.getErrorMessage
import app.util.nullToEmpty
import app.util.saveBitmapAndGetUri
import app.util.setSingleClickListener
import app.util.showDialogWithDefaults

class FormAddNpwpActivity : LockScreenActivity(){
    /**
     * Assigned in onCreate, so it must not be used before then.
     */
    lateinit var _vm: RallatraViewModel
    /**
     * Set from the "image" extra; showCardImage displays it and validateAndSubmit encodes it to
     * Base64.
     */
    var imageUri: Uri?=null
    /**
     * The existing card from the "extdata" extra; in edit mode its number and type name the card
     * being replaced.
     */
    private var cardData: IdentityDocument?=null
    /**
     * From the "isEdit" extra, false when absent; chooses the batch update over the single add and
     * picks the toolbar text.
     */
    var editMode:Boolean = false
    /**
     * Only read by configureToolbar, where it chooses the edit title over the detail title when
     * editMode is true.
     */
    var editable = false
    /**
     * Shown before a submit and dismissed on success, on error, or when no image or card data is
     * available.
     */
    private val loadingDialog= LoadingDialog.instance
    /**
     * hasPermissions requires every one of these before the camera dialog may open.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Matched in onRequestPermissionsResult so that only this activity's request is handled there.
     */
    private val permissionRequestCode = 177
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_form_add_npwp)
        // ViewModelProviders.of(this) scopes the view model to this activity, so it survives
        // configuration changes.
        _vm=ViewModelProviders.of(this).get(RallatraViewModel::class.java)
        intent.extras?.let { bundle ->
            try {
                if(intent.hasExtra("image"))
                {
                    val imageuriString=bundle.getString("image")
                    imageuriString?.let {
                        imageUri= Uri.parse(it)
                    }
                }


            }catch (e:Exception){

            }
            try {

                val dt=bundle.getSerializable("extdata")
                dt?.let {
                    // A value of another type throws ClassCastException, which is caught and
                    // leaves cardData null.
                    cardData= it as IdentityDocument
                }
            }catch (e:Exception){

            }
            // Read after both try blocks, so the edit flag is set even if either of them failed.
            editMode  = bundle.getBoolean("isEdit",false)
        }

        imageUri?.let {
            showCardImage()
        }
        // Runs after editMode is read, because the title and button text depend on it.
        configureToolbar()

        // The fields are filled only when there is card data and editMode is true; otherwise the
        // form stays empty and enabled.
        cardData?.let {
            if(editMode)
            {
                txvCardNumber.text = it.nomorKartu.nullToEmpty()
                txvAddress.text = it.alamat.nullToEmpty()
                txvName.text = it.namaLengkap.nullToEmpty()
                txvRegisterdDate.setText(it.tanggalTerdaftar.nullToEmpty())
                // System.getProperty falls back to the given default when the property is unset;
                // the t parameter changes on every call, so the URL is never the same twice.
                downloadImageToUri(this,System.getProperty("ewallet.passstore.url", "https://api.wallet-service.example") + "/b2c/account/passstore/photo/${it.filename}?t=${Timestamp(System.currentTimeMillis())}",NpwpImageUriHandler(this))
                // Locks the filled fields so the card opens as a read-only detail view.
                setFormEnabled(false)
            }
        }

        vToolbar.setNavigationOnClickListener{
            // Calls the parent class's back handling directly from the toolbar's navigation
            // button.
            super.onBackPressed()
        }
        var day=0
        var month=0
        var year=0
        // Today's date is taken once here, so the picker always opens at the date of onCreate.
        var myCalendar = Calendar.getInstance()
        day = myCalendar.get(Calendar.DAY_OF_MONTH)
        month = myCalendar.get(Calendar.MONTH)
        year = myCalendar.get(Calendar.YEAR)

        txvRegisterdDate.setOnClickListener {
            showDatePicker(day,month,year,it)

        }
        btnNext.setSingleClickListener(NpwpPictureAction(this))
        txvCardNumber.addTextWatcher(NpwpCardNumberErrorWatcher(this))
        txvName.addTextWatcher(
            NpwpNameWatcher(this))
        txvAddress.addTextWatcher(
            NpwpAddressWatcher(this))

    }
    /**
     * If every permission is now held, the picker opens. Otherwise it looks for a denial the
     * system will no longer prompt for.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // Checks the current grant state rather than grantResults, so permissions granted
            // earlier also count.
            if (hasPermissions()) {
                openImagePicker()
            } else {
                // Android passes an empty array when the request is cancelled, and then no dialog
                // is shown.
                if (grantResults.isNotEmpty()) {
                    for ((index, result) in grantResults.withIndex()) {
                        if (result == PackageManager.PERMISSION_DENIED) {
                            // Check if the permission is permanently denied
                            val shouldShowRequestPermissionRationale =
                                ActivityCompat.shouldShowRequestPermissionRationale(
                                    this,
                                    permissions[index]
                                )

                            // A denied permission with no rationale to show means the user chose
                            // not to be asked again. Only the settings screen can grant it then.
                            // One dialog is opened, for the first such permission.
                            if (!shouldShowRequestPermissionRationale) {
                                // Permission is permanently denied
                                AppDialog.openDialogWithCancel(AppDialog.DialogCategory.SUCCESS,
                                    AppDialog.DialogType.CONFIRM,
                                    "Oops",
                                    getString(R.string.lbl_need_permission_camera),
                                    getString(R.string.lbl_confirm),
                                    getString(R.string.lbl_close),supportFragmentManager, {
                                        // Opens this app's details page in system settings, where
                                        // the user can grant the permission by hand.
                                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                        intent.data = Uri.fromParts("package", packageName, null)
                                        startActivity(intent)
                                    }, {
                                        // cancel action
                                    })
                                break
                            }
                        }
                    }
                }
                Timber.d("Disable Permission onRequestPermissionsResult")
            }
        }
    }

    /**
     * Returns false at the first permission not granted, so it returns true only when all of them
     * are held.
     */
    private fun hasPermissions(): Boolean {
        for (permission in permissions) {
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
    /**
     * Without the permissions it requests them, and onRequestPermissionsResult calls back here
     * once all are granted.
     */
    fun openImagePicker() {
        if(hasPermissions())
        {
            CameraIdDialog.showDialog(supportFragmentManager) {

                // The captured bitmap is saved under the name "temp"; a null URI means saving
                // failed, and the editor is not opened.
                val uri= saveBitmapAndGetUri(this,it,"temp")
                if(uri==null)
                {
                    showDialogWithDefaults("Oops, Failed to save image","Please contact customer service")

                }
                else{
                    // The photo editor receives the saved URI as a string; the cancel callback
                    // does nothing.
                    PhotoEditorDialog.newInstance(1,supportFragmentManager,uri.toString(), NpwpCardPhotoHandler(this), UnitNoOpCallback)
                }
            }
        }
        else{
            if (!hasPermissions()) {
                ActivityCompat.requestPermissions(this, permissions, permissionRequestCode)
            }
        }

    }

    /**
     * Checks every field before deciding, so all errors show at once. The card number must be
     * exactly 15 characters, so 14 or 16 characters fail alike. Name and address must not be
     * blank, and the registered date is not checked.
     */
    fun validateAndSubmit()
    {
        Timber.d("validate")
        var valid = true
        if(txvCardNumber.text.length!= 15)
        {
            txvCardNumber.setError(getString(R.string.error_card_npwp))
            valid = false
        }
        else{
            // Clears any error left from an earlier failed attempt.
            txvCardNumber.setError(null)
        }
        if(txvName.text.isNullOrBlank())
        {
            txvName.setError(getString(R.string.lbl_field_cant_empty))
            valid = false
        }
        else{
            txvName.setError(null)
        }
        if(txvAddress.text.isNullOrBlank()){
            txvAddress.setError(getString(R.string.lbl_field_cant_empty))
            valid = false
        }
        else{
            txvAddress.setError(null)
        }
        if(valid){
            // show can throw IllegalStateException once the activity state is saved; it is caught
            // so the submit still goes ahead.
            try {
                loadingDialog.show(supportFragmentManager,"ADDNPWP")
            }catch (a:IllegalStateException){
                Timber.d("ADD NPWPW EROR")
            }catch (e:Exception){}

            // A null result means the photo could not be encoded: the dialog is dismissed, an
            // error shows, and nothing is sent.
            val base64=getBase64FromUri(imageUri,this)
            base64?.let {
                val item = IdentityData().apply {
                    this.tipeId = IdentityType.NPWP.type
                    this.nomorKartu = txvCardNumber.text
                    this.namaLengkap = txvName.text
                    this.alamat = txvAddress.text
                    this.tanggalTerdaftar = txvRegisterdDate.text.toString()
                    this.gambarKartu = base64
                }
                // For an edit, the batch lists the old card first, by number and type only, then
                // the new data. For example, r becomes [old number plus type, full new item].
                if(editMode)
                {
                    cardData?.let {

                        val r = ArrayList<IdentityData>()
                        r.add(IdentityData(nomorKartu = it.nomorKartu.nullToEmpty(), tipeId = it.tipeId.nullToEmpty()))
                        r.add(item)
                        // this@FormAddNpwpActivity is needed as the owner because this inside the
                        // lambdas is not the activity; the observer runs for each status the
                        // LiveData emits.
                        _vm.submitBatchRequest(r).observe(this@FormAddNpwpActivity){
                            handleUpdateResult(it)
                        }
                    }?:run {
                        loadingDialog.dismiss()
                        showDialogWithDefaults("Oops", getString(R.string.global_api_error))
                    }
                }
                else{
                    // For a new card, the single item is sent as an OCR request.
                    _vm.submitOcrRequest(item).observe(this,{
                        handleAddResult(it)
                    })
                }
            }?:run {
                loadingDialog.dismiss()
                showDialogWithDefaults("Oops", getString(R.string.global_api_error))
            }
            
        }

    }
    private fun showDatePicker(day:Int,month:Int,year: Int,it:View){
        Timber.d("$day-$month, ${year.minus(17)}")
        // On a pick, writes the chosen date and returns the field to its normal look by hiding the
        // error, restoring the border and resetting the label colour.
        DatePickerDialogFragment.showDatePicker(supportFragmentManager,day,month,year){
            txvRegisterdDate.setText(it)
            errorRegisterdDate.visibility = View.GONE
            txvRegisterdDate.background = getDrawable(R.drawable.bayarind_input_border)
            textLabelRegisterdDate.setTextColor(Color.parseColor("#004793"))
        }

    }

    /**
     * Clearing first makes the ImageView reload, since setImageURI skips loading when given a URI
     * equal to the current one.
     */
    fun showCardImage(){
        imageUri?.let {
            imageCard.setImageURI(null)
            imageCard.setImageURI(imageUri)
        }
    }
    /**
     * Three states: adding shows the add title with Save, edit mode with editable shows Edit with
     * Save, and edit mode without it shows Detail with Change Card.
     */
    fun configureToolbar(){
        if(editMode){
            if(editable){
                vToolbar.title = "Edit NPWP"
                btnNext.text = getString(R.string.lbl_save)
            }
            else{

                vToolbar.title = "Detail Kartu"
                btnNext.text = getString(R.string.lbl_change_card)

            }
        }
        else{

            vToolbar.title = getString(R.string.lbl_add_npwp)
            btnNext.text = getString(R.string.lbl_save)
        }
    }
    /**
     * The date field shows its state by swapping its border drawable, in addition to isEnabled.
     */
    fun setFormEnabled(enabled: Boolean) {
        // These fields take a boxed Boolean
        txvCardNumber.setEnabled(enabled as Boolean?)
        txvName.setEnabled(enabled as Boolean?)
        txvAddress.setEnabled(enabled as Boolean?)
        txvRegisterdDate.isEnabled = enabled
        if(enabled){
            txvRegisterdDate.background = getDrawable(R.drawable.bayarind_input_border)
        }
        else{
            txvRegisterdDate.background = getDrawable(R.drawable.bayarind_input_disabled)
        }
    }
    /**
     * LOADING does nothing, so the loading dialog stays up. SUCCESS closes it and shows a success
     * dialog whose button sets RESULT_OK with a "data" extra and finishes. A null response falls
     * to the else branch.
     */
    private fun handleUpdateResult(it:ApiResponse2<IdentityDocument>?){
        when(it?.status)
        {
            ApiResponse2.Status2.LOADING->{

            }
            ApiResponse2.Status2.SUCCESS->{
                try {
                    loadingDialog.dismiss()
                }catch (a:Exception){

                }
                Timber.d((it?.data).toString())
                SuccessDialog.showSuccess(supportFragmentManager,getString(R.string.lbl_congratulation),getString(R.string.lbl_success_add_id),getString(R.string.lbl_done)){
                    val i=Intent()
                    i.putExtra("data","data")
                    setResult(RESULT_OK,i)
                    finish()
                }
            }
            ApiResponse2.Status2.ERROR->{
                try {
                    loadingDialog.dismiss()
                }catch (a:Exception){

                }
                // Status matched ERROR, so it is not null here; dismissing the info dialog runs
                // the no-op ApiErrorDismiss.
                InfoDialogFragment.showInfoDialog(supportFragmentManager,"Sorry",getErrorMessage(it!!),getString(R.string.lbl_oke),ApiErrorDismiss)

            }
            else -> {}
        }
    }
    /**
     * Follows the same flow as handleUpdateResult, except that LOADING and a null response both
     * fall to the empty else branch.
     */
    private fun handleAddResult(response:ApiResponse2<IdentityDocument>?){
        when(response?.status){
            ApiResponse2.Status2.SUCCESS->{
                try {
                    loadingDialog.dismiss()
                }catch (a:Exception){

                }
                Timber.d(response?.data.toString())
                SuccessDialog.showSuccess(supportFragmentManager,getString(R.string.lbl_congratulation),getString(R.string.lbl_success_add_id),getString(R.string.lbl_done)){
                    val i=Intent()
                    i.putExtra("data","data")
                    setResult(RESULT_OK,i)
                    finish()
                }
            }
            ApiResponse2.Status2.ERROR->{
                try {
                    loadingDialog.dismiss()
                }catch (a:Exception){

                }

                // The dialog's dismiss callback is empty, so the user stays on the form to correct
                // it.
                InfoDialogFragment.showInfoDialog(supportFragmentManager,"Sorry",getErrorMessage(response!!),getString(R.string.lbl_oke)
                ){

                }

            }
            else->{

            }
        }
    }
}
