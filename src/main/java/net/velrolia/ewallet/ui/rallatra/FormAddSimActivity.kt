/*
 * Shows a form for adding a SIM identity card, or for viewing and editing one, with a photo of the
 * card, and submits it through RallatraViewModel. onCreate reads the optional image URI, the
 * existing IdentityDocument and the edit flag from the intent extras. In edit mode it fills the
 * fields and locks them, then wires the date pickers, text watchers and the button action. The
 * photo comes from openImagePicker, which asks for camera and storage permissions first and runs
 * again once they are granted. validateAndSubmit in the companion object checks every field by
 * view id and sends either one new record or, in edit mode, the old record's type and number
 * followed by the new data; the result handlers close the activity with RESULT_OK on success.
 */
package net.velrolia.ewallet.ui.rallatra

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
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputEditText
import kotlinx.android.synthetic.main.activity_form_add_sim.*
import net.velrolia.ewallet.R
import app.util.downloadImageToUri
import app.util.getBase64FromUri
import app.util.getErrorMessage
import net.velrolia.ewallet.lib.view.BayarindEditText
import app.model.types.IdentityType
import app.net.model.ApiResponse2
import app.network.request.IdentityData
import app.model.response.IdentityDocument
import app.util.nullToEmpty
import app.util.saveBitmapAndGetUri
import app.util.setSingleClickListener
import app.util.showDialogWithDefaults
import app.ui.LockScreenActivity
import app.ui.dialog.AppDialog
import app.ui.dialog.DatePickerDialogFragment
import app.ui.dialog.LoadingDialog
import app.ui.dialog.PhotoEditorDialog
import app.ui.dialog.InfoDialogFragment
import app.ui.dialog.SuccessDialog
import app.more.CameraIdDialog
import java.sql.Timestamp
import java.util.Calendar
import timber.log.Timber
import app.rallatra.form.RallatraViewModel
import app.rallatra.form.SimUriCallback
import app.rallatra.form.SimCardConfirmAction
import app.rallatra.form.SimNumberWatcher
import app.rallatra.form.SimPlbWatcher
import app.rallatra.form.SimNameWatcher
import app.rallatra.form.SimAddressWatcher
import app.rallatra.form.SimHeightWatcher
import app.rallatra.form.ProfessionErrorWatcher
import app.rallatra.form.SimCardPhotoHandler
import app.rallatra.form.UnitProvider

class FormAddSimActivity : LockScreenActivity() {
    /**
     * View model that validateAndSubmit uses to send requests; it is assigned in onCreate, so
     * validateAndSubmit must not run before that.
     */
    lateinit var _vm: RallatraViewModel

    /**
     * Taken from LoadingDialog.instance when the activity is built; validateAndSubmit shows it
     * before a request, and the result handlers dismiss it only on SUCCESS or ERROR.
     */
    private val loadingDialog = LoadingDialog.instance
    /**
     * hasCameraPermissions checks these together and openImagePicker requests them together; all
     * three must be granted before the camera dialog opens.
     */
    private val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only on results
     * that carry this value.
     */
    private val permissionRequestCode = 176

    /**
     * URI of the card photo, shown in imageCard and encoded to Base64 on submit; it is set from
     * the "image" extra and is public so code handed this activity can reach it.
     */
    var cardImageUri: Uri? = null
    /**
     * Existing card passed in the "extdata" extra; it fills the form in edit mode and names the
     * old record in the batch request. It stays null when the extra is missing or is not an
     * IdentityDocument.
     */
    private var simData: IdentityDocument? = null

    /**
     * Read from the "isEdit" extra; it picks the header text and chooses between the add path and
     * the batch edit path in validateAndSubmit.
     */
    var isEdit: Boolean = false
    /**
     * In this file it is only read by updateHeader, where it picks between the edit title and the
     * detail title when isEdit is true.
     */
    var isEditable: Boolean = false

    /**
     * Steps run in a fixed order: the extras fill cardImageUri, simData and isEdit, and
     * refreshCardImage, updateHeader and the edit-mode fill then read those fields; listeners are
     * attached last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_form_add_sim)

        _vm = ViewModelProviders.of(this).get(RallatraViewModel::class.java)

        //get data and set picture
        val b: Bundle? = intent.extras
        // Any exception while reading the "image" extra is swallowed, which leaves cardImageUri
        // null so no image is shown.
        try {
            if (intent.hasExtra("image")) {
                val imageUri = b?.getString("image")
                if (imageUri != null) {
                    cardImageUri = Uri.parse(imageUri)
                }
            }
        } catch (e: Exception) {
        }

        //data kartu sim
        try {
            // A value of another type makes the cast throw; the catch then leaves simData null.
            val kartu = b?.getSerializable("extdata")
            if (kartu != null) simData = (kartu as IdentityDocument)
        } catch (e: Exception) {
        }

        //edit data mode
        if (b != null) {
            // A missing key gives false, so a plain start opens the add form.
            isEdit = b.getBoolean("isEdit", false)
        }

        if (cardImageUri != null) refreshCardImage()

        updateHeader()

        //populate data kartu
        if (isEdit && simData != null) {
            simData?.let { sim ->
                txvSimNumber.setText(nullToEmpty(sim.nomorSim))
                txvName.setText(nullToEmpty(sim.namaLengkap))
                txvAddress.setText(nullToEmpty(sim.alamat))
                txvPlb.setText(nullToEmpty(sim.tempatLahir))
                // The two date fields are set from the raw values, unlike the others, which go
                // through nullToEmpty.
                txvDob.setText(sim.tanggalLahir)
                txvHeight.setText(nullToEmpty(sim.tinggiBadan))
                txvProfession.setText(nullToEmpty(sim.pekerjaan))
                txvExpiredDate.setText(sim.berlakuHingga)
                // The timestamp makes each request URL differ from the previous one; the
                // downloaded photo is handed to SimUriCallback with this activity.
                val ts = Timestamp(System.currentTimeMillis())
                val url = app.network.api.ApiClient.baseUrl + "/b2c/account/passstore/photo/${sim.filename}?t=${ts}"
                downloadImageToUri(this, url, SimUriCallback(this))
                // Detail mode starts read-only; the fields stay locked until
                // setFieldsEnabled(true) is called.
                setFieldsEnabled(false)
            }
        }

        vToolbar.setNavigationOnClickListener { super.onBackPressed() }

        // Today's date as the starting point of the date pickers
        val calendar = Calendar.getInstance()
        // The date is captured once in onCreate, so pickers opened later still start from the day
        // the screen was created; the month is zero-based, as Calendar returns it.
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        txvDob.setOnClickListener {
            showDobPicker(day, month, year)
        }

        txvExpiredDate.setOnClickListener {
            showExpiryPicker(day, month, year)
        }

        // The button click goes to SimCardConfirmAction, which receives this activity. The text
        // watchers below are added after the edit-mode fill, so the setText calls there run before
        // any watcher is attached.
        btnNext.setSingleClickListener(SimCardConfirmAction(this))

        // Set up text change listeners
        txvSimNumber.addTextWatcher(SimNumberWatcher(this))
        txvPlb.addTextWatcher(SimPlbWatcher(this))
        txvName.addTextWatcher(SimNameWatcher(this))
        txvAddress.addTextWatcher(SimAddressWatcher(this))
        txvHeight.addTextWatcher(SimHeightWatcher(this))
        txvProfession.addTextWatcher(ProfessionErrorWatcher(this))
    }

    /**
     * There are three outcomes: add mode shows the add title and the save label; edit mode with
     * isEditable shows the edit title and the save label; edit mode without it shows the detail
     * title and the change-card label. Call it again after changing isEdit or isEditable, since
     * nothing here refreshes the header otherwise.
     */
    fun updateHeader() {
        if (isEdit) {
            if (isEditable) {
                vToolbar.title = "Edit SIM"
                btnNext.text = getString(R.string.lbl_save)
            }else{
                vToolbar.title = "Detail Kartu"
                btnNext.text = getString(R.string.lbl_change_card)
            }
        } else {
            vToolbar.title = getString(R.string.lbl_add_sim)
            btnNext.text = getString(R.string.lbl_save)
        }
    }

    /**
     * The BayarindEditText fields take the flag as a nullable Boolean, while the two date fields
     * are plain TextInputEditText views that use isEnabled and also get the normal or disabled
     * border drawable.
     */
    fun setFieldsEnabled(enabled: Boolean) {
        txvSimNumber.setEnabled(enabled as Boolean?)
        txvName.setEnabled(enabled as Boolean?)
        txvAddress.setEnabled(enabled as Boolean?)
        txvPlb.setEnabled(enabled as Boolean?)
        txvDob.isEnabled = enabled
        txvHeight.setEnabled(enabled as Boolean?)
        txvProfession.setEnabled(enabled as Boolean?)
        txvExpiredDate.isEnabled = enabled
        if (enabled) {
            txvDob.background = getDrawable(R.drawable.bayarind_input_border)
            txvExpiredDate.background = getDrawable(R.drawable.bayarind_input_border)
        } else {
            txvDob.background = getDrawable(R.drawable.bayarind_input_disabled)
            txvExpiredDate.background = getDrawable(R.drawable.bayarind_input_disabled)
        }
    }

    /**
     * Opens the camera dialog when every permission in permissions is granted; otherwise it
     * requests them, and onRequestPermissionsResult calls this method again once they are all
     * granted.
     */
    fun openImagePicker() {
        if (hasCameraPermissions()) {
            CameraIdDialog.showDialog(supportFragmentManager) { bitmap ->
                val uri = saveBitmapAndGetUri(this@FormAddSimActivity, bitmap, "temp")

                // The captured bitmap is saved under the name "temp", and a null URI means the
                // save failed. On success the saved URI goes to PhotoEditorDialog together with a
                // SimCardPhotoHandler for this activity.
                if (uri == null) {
                    this@FormAddSimActivity.showDialogWithDefaults("Oops, Failed to save image", "Please contact customer service")

                } else {
                    PhotoEditorDialog.newInstance(
                        1,
                        supportFragmentManager,
                        uri.toString(),
                        SimCardPhotoHandler(this),
                        UnitProvider
                    )
                }
            }
        } else if (!hasCameraPermissions()) {
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode)
        }
    }


    /**
     * Setting null first makes the ImageView drop its current URI, because setImageURI ignores a
     * URI equal to the one already shown; this way a new photo saved behind the same URI is
     * reloaded. Nothing happens when cardImageUri is null.
     */
    fun refreshCardImage() {
        // Check if the cardImageUri is not null
        if (cardImageUri != null) {
            // Clear the current image in the ImageView
            imageCard.setImageURI(null)

            // Set the new image URI to the ImageView
            imageCard.setImageURI(cardImageUri)
        }
    }

    /**
     * Grants are rechecked with hasCameraPermissions instead of reading grantResults, so the
     * picker reopens only when all three permissions are held.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            permissionRequestCode -> {
                // Check if all requested permissions are granted
                if (hasCameraPermissions()) {
                    openImagePicker()
                } else {
                    // Handle the case where permissions are denied
                    if (grantResults.isNotEmpty()) {
                        // Walks the results in request order. At the first denied permission for
                        // which no rationale should be shown, it offers to open the app's settings
                        // page and stops, so at most one dialog appears; denials that still allow
                        // a rationale show nothing.
                        for ((index, permissionResult) in grantResults.withIndex()) {
                            if (permissionResult == PackageManager.PERMISSION_DENIED) {
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                        this,
                                        permissions[index]
                                    )
                                ) {
                                    // Open the app settings if the user has previously denied the permission
                                    AppDialog.openDialogWithCancel(
                                        AppDialog.DialogCategory.SUCCESS,
                                        AppDialog.DialogType.CONFIRM,
                                        "Oops",
                                        getString(R.string.lbl_need_permission_camera),
                                        getString(R.string.lbl_confirm),
                                        getString(R.string.lbl_close),
                                        supportFragmentManager,
                                        {
                                            // The package URI points the settings screen at this
                                            // app's own details page.
                                            val intent = Intent(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.fromParts("package", packageName, null))
                                            startActivity(intent)
                                        },
                                        {
                                        }
                                    )
                                    break
                                }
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
     * Opens on the given day and month but at year minus 17, so a screen created in year Y opens
     * the picker in Y-17. A pick replaces the field text and clears any error state that
     * validateAndSubmit set.
     */
    private fun showDobPicker(day: Int, month: Int, year: Int) {
        // default to 17 years before today
        var defaultYear = year - 17
        Timber.d(""+day+"-"+month+", "+defaultYear)
        DatePickerDialogFragment.showDatePicker(
            supportFragmentManager,
            day, month, defaultYear
        ) { selectedDate ->
            txvDob.setText(selectedDate)
            errorDob.visibility = View.GONE
            txvDob.background = getDrawable(R.drawable.bayarind_input_border)
            // This is the same label colour that validateAndSubmit restores for a valid date.
            textLabelDob.setTextColor(Color.parseColor("#004793"))
        }
    }

    /**
     * Opens on the creation date itself and, like showDobPicker, resets the error text, border and
     * label colour after a pick.
     */
    private fun showExpiryPicker(day: Int, month: Int, year: Int) {
        DatePickerDialogFragment.showDatePicker(
            supportFragmentManager,
            day, month, year
        ) { selectedDate ->
            txvExpiredDate.setText(selectedDate)
            errorExpiryDate.visibility = View.GONE
            txvExpiredDate.background = getDrawable(R.drawable.bayarind_input_border)
            textLabelExpiredDate.setTextColor(Color.parseColor("#004793"))
        }
    }

    /**
     * True only when every entry of permissions is granted; one missing permission makes it false.
     */
    fun hasCameraPermissions(): Boolean {
        return permissions.all {
            ContextCompat.checkSelfPermission(this, it) ==
                    PackageManager.PERMISSION_GRANTED
        }
    }

    companion object {
        /**
         * Runs every check without stopping at the first failure, so all invalid fields show their
         * errors at once; isValid can only turn false. Views are looked up by id on each use.
         */
        fun validateAndSubmit(activity:FormAddSimActivity) {
            Timber.d("validate")
            var isValid = true
            // The SIM number must be 12 to 15 characters long, inclusive: 11 characters shows
            // error_min_sim, 16 shows error_max_sim, and 12 or 15 clears the error.
            if (activity.findViewById<BayarindEditText>(R.id.txvSimNumber).text.length < 12) {
                isValid = false
                activity.findViewById<BayarindEditText>(R.id.txvSimNumber).error =
                    activity.getString(R.string.error_min_sim)
            } else if (activity.findViewById<BayarindEditText>(R.id.txvSimNumber).text.length > 15) {
                isValid = false
                activity.findViewById<BayarindEditText>(R.id.txvSimNumber).error =
                    activity.getString(R.string.error_max_sim)
            } else {
                activity.findViewById<BayarindEditText>(R.id.txvSimNumber).error = null
            }
            // Place of birth, name, profession, address and height only need to be non-blank; text
            // made only of whitespace fails the same way as empty text.
            val plb = activity.findViewById<BayarindEditText>(R.id.txvPlb).text
            if (plb.isNullOrBlank()) {
                isValid = false
                activity.findViewById<BayarindEditText>(R.id.txvPlb).error =
                    activity.getString(R.string.lbl_field_cant_empty)
            } else {
                activity.findViewById<BayarindEditText>(R.id.txvPlb).error = null
            }
            // The date fields are plain TextInputEditText views, so their error is shown through a
            // separate TextView, an error border and a label colour instead of an error property.
            val dob = activity.findViewById<TextInputEditText>(R.id.txvDob).text
            if (dob.isNullOrBlank()){
                isValid = false
                // Handle validation error
                activity.findViewById<TextView>(R.id.errorDob).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.errorDob).text = activity.getString(R.string.lbl_field_cant_empty)
                activity.findViewById<TextInputEditText>(R.id.txvDob).background = activity.getDrawable(R.drawable.bayarind_input_border_error)
                activity.findViewById<TextView>(R.id.textLabelDob).setTextColor(Color.parseColor("#de3f17"))
            }else{
                activity.findViewById<TextView>(R.id.errorDob).visibility = View.GONE
                activity.findViewById<TextInputEditText>(R.id.txvDob).background = activity.getDrawable(R.drawable.bayarind_input_border)
                activity.findViewById<TextView>(R.id.textLabelDob).setTextColor(Color.parseColor("#004793"))
            }
            val expDate = activity.findViewById<TextInputEditText>(R.id.txvExpiredDate).text
            if (expDate.isNullOrBlank()){
                isValid = false
                activity.findViewById<TextView>(R.id.errorExpiryDate).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.errorExpiryDate).text =  activity.getString(R.string.lbl_field_cant_empty)
                activity.findViewById<TextInputEditText>(R.id.txvExpiredDate).background =
                    activity.getDrawable(R.drawable.bayarind_input_border_error)
                activity.findViewById<TextView>(R.id.textLabelExpiredDate).setTextColor(
                    Color.parseColor("#de3f17")
                )
            }else{
                activity.findViewById<TextView>(R.id.errorExpiryDate).visibility = View.GONE
                activity.findViewById<TextInputEditText>(R.id.txvExpiredDate).background =
                    activity.getDrawable(R.drawable.bayarind_input_border)
                activity.findViewById<TextView>(R.id.textLabelExpiredDate).setTextColor(
                    Color.parseColor("#004793")
                )
            }

            val name = activity.findViewById<BayarindEditText>(R.id.txvName).text
            if (name.isNullOrBlank()) {
                isValid = false
                activity.findViewById<BayarindEditText>(R.id.txvName).error =
                    activity.getString(R.string.lbl_field_cant_empty)
            } else {
                activity.findViewById<BayarindEditText>(R.id.txvName).error = null
            }

            val profession = activity.findViewById<BayarindEditText>(R.id.txvProfession).text
            if (profession.isNullOrBlank()) {
                isValid = false
                activity.findViewById<BayarindEditText>(R.id.txvProfession).error =
                    activity.getString(R.string.lbl_field_cant_empty)
            } else {
                activity.findViewById<BayarindEditText>(R.id.txvProfession).error = null
            }

            val address = activity.findViewById<BayarindEditText>(R.id.txvAddress).text
            if (address.isNullOrBlank()) {
                isValid = false
                activity.findViewById<BayarindEditText>(R.id.txvAddress).error =
                    activity.getString(R.string.lbl_field_cant_empty)
            } else {
                activity.findViewById<BayarindEditText>(R.id.txvAddress).error = null
            }

            val height = activity.findViewById<BayarindEditText>(R.id.txvHeight).text
            if (height.isNullOrBlank()) {
                isValid = false
                activity.findViewById<BayarindEditText>(R.id.txvHeight).error =
                    activity.getString(R.string.lbl_field_cant_empty)
            } else {
                activity.findViewById<BayarindEditText>(R.id.txvHeight).error = null
            }
            // Continue if all checks pass
            if (isValid) {
                // The loading dialog is shown before encoding; any exception from show is ignored
                // and submission goes on.
                try{
                    activity.loadingDialog.show(activity.supportFragmentManager, "ADDSIM")
                }catch (e:Exception){}
                // A null Base64 result, whatever its cause, stops the submit and shows the generic
                // API error dialog.
                val base64Image = getBase64FromUri(activity.cardImageUri, activity)
                if (base64Image==null){
                    activity.loadingDialog.dismiss()
                    activity.showDialogWithDefaults("Oops", activity.getString(
                        R.string.global_api_error))
                }else{
                    // Field values are copied from the views at submit time; tipeId marks the
                    // record as a SIM.
                    val data = IdentityData().apply {
                        tipeId=IdentityType.SIM.type
                        nomorSim= activity.findViewById<BayarindEditText>(R.id.txvSimNumber).text
                        namaLengkap= activity.findViewById<BayarindEditText>(R.id.txvName).text
                        alamat= activity.findViewById<BayarindEditText>(R.id.txvAddress).text
                        tempatLahir= activity.findViewById<BayarindEditText>(R.id.txvPlb).text
                        tanggalLahir= activity.findViewById<TextInputEditText>(R.id.txvDob).text.toString()
                        tinggiBadan= activity.findViewById<BayarindEditText>(R.id.txvHeight).text
                        pekerjaan= activity.findViewById<BayarindEditText>(R.id.txvProfession).text
                        berlakuHingga= activity.findViewById<TextInputEditText>(R.id.txvExpiredDate).text.toString()
                        gambarKartu = base64Image
                    }

                    //pengecekan isi simData dan isEdit
                    //klau simData-nya ada, isEncek, berarti edit
                    if (activity.isEdit){
                        // The list holds two entries: first the old card, reduced to its type and
                        // SIM number, then the new data.
                        activity.simData?.let {sim ->
                            val dataList = mutableListOf<IdentityData>(
                                IdentityData(
                                    tipeId = nullToEmpty(sim.tipeId),
                                    nomorSim = nullToEmpty(sim.nomorSim)
                                )
                            )
                            //add the new SIM data
                            dataList.add(data)

                            // Each emitted result goes to onEditSimResult.
                            activity._vm.submitBatchRequest(dataList).observe(activity) {
                                onEditSimResult(activity,it)
                            }
                        } ?: run {//maybe is null
                            // Reached when isEdit is true but no card was passed; the loading
                            // dialog is closed before the error dialog opens.
                            activity.loadingDialog.dismiss()
                            //pawang kalau misal simData-nya ternyata null.
                            activity.showDialogWithDefaults("Oops", activity.getString(
                                R.string.global_api_error))
                        }

                    }else{
                        // Add mode sends the single record; each emitted result goes to
                        // onAddSimResult.
                        activity._vm.submitOcrRequest(data).observe(activity) {
                            onAddSimResult(activity,it)
                        }
                    }
                }

            }
        }

        /**
         * Only SUCCESS and ERROR are handled; any other status, or a null result, leaves the
         * loading dialog showing and waits for the next emission.
         */
        private fun onAddSimResult(activity:FormAddSimActivity,result: ApiResponse2<*>?) {
            when (result?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    try{
                        activity.loadingDialog.dismiss()
                    }catch (e:Exception){}
                    Timber.d((result?.data as IdentityDocument?).toString())

                    SuccessDialog.showSuccess(
                        activity.supportFragmentManager,
                        activity.getString(R.string.lbl_congratulation),
                        activity.getString(R.string.lbl_success_add_id),
                        activity.getString(R.string.lbl_done)
                    ) {
                        // On the success dialog's action, the activity returns RESULT_OK with a
                        // "data" extra and closes.
                        val intent = Intent();
                        intent.putExtra("data", "data");
                        activity.setResult(Activity.RESULT_OK, intent)

                        activity.finish()
                    }
                }
                ApiResponse2.Status2.ERROR -> {
                    try{
                        activity.loadingDialog.dismiss()
                    }catch (e:Exception){}
                    // The message comes from getErrorMessage; the dialog's action does nothing, so
                    // the form stays open for another try.
                    InfoDialogFragment.showInfoDialog(
                        activity.supportFragmentManager,
                        "Sorry",
                        getErrorMessage(result!!),
                        activity.getString(R.string.lbl_oke)
                    ) {
                    }
                }
                else -> {}
            }
        }
        /**
         * Handles the batch result the same way onAddSimResult handles a single add, including the
         * same success text.
         */
        private fun onEditSimResult(activity:FormAddSimActivity,result: ApiResponse2<*>?) {
            when (result?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    try{
                        activity.loadingDialog.dismiss()
                    }catch (e:Exception){}
                    Timber.d((result?.data as IdentityDocument?).toString())

                    SuccessDialog.showSuccess(
                        activity.supportFragmentManager,
                        activity.getString(R.string.lbl_congratulation),
                        activity.getString(R.string.lbl_success_add_id),
                        activity.getString(R.string.lbl_done)
                    ) {

                        val intent = Intent();
                        intent.putExtra("data", "data");
                        activity.setResult(Activity.RESULT_OK, intent)

                        activity.finish()
                    }
                }
                ApiResponse2.Status2.ERROR -> {
                    try{
                        activity.loadingDialog.dismiss()
                    }catch (e:Exception){}
                    InfoDialogFragment.showInfoDialog(
                        activity.supportFragmentManager,
                        "Sorry",
                        getErrorMessage(result!!),
                        activity.getString(R.string.lbl_oke)
                    ) {
                    }
                }
                else -> {}
            }
        }

    }


}
