/*
 * Runs a form to add, view or edit a BPJS Ketenagakerjaan identity card: card number, full name,
 * NIK, creation date and a card photo. onCreate reads the optional "image", "extdata" and "isEdit"
 * extras. In edit mode it prefills and locks the fields and downloads the stored photo, and in
 * every mode it attaches listeners and text watchers built from helper classes that receive this
 * activity. openPhotoPicker gets camera and storage permission first, then captures a bitmap,
 * saves it to a Uri and opens a photo editor on it. validateAndSubmit checks the fields, encodes
 * imageUri as Base64 and sends either one OCR request or, when editing, a batch of old and new
 * records; the result handlers close the loading dialog and finish with RESULT_OK on success.
 */
package net.velrolia.ewallet.ui.passtore

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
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
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputEditText
import java.sql.Timestamp
import java.util.Calendar
import timber.log.Timber
import app.util.ViewIds
import app.net.model.ApiResponse2
import app.model.response.IdentityDocument
import app.network.request.IdentityData
import app.util.downloadImageToUri
import app.util.getBase64FromUri
import app.util.getErrorMessage
import app.util.nullToEmpty
import app.util.saveBitmapAndGetUri
import app.util.setSingleClickListener
import app.util.showDialogWithDefaults
import app.model.types.IdentityType
import app.ui.LockScreenActivity
import app.more.CameraIdDialog
import app.ui.dialog.AppDialog
import app.ui.dialog.DatePickerDialogFragment
import app.ui.dialog.InfoDialogFragment
import app.ui.dialog.LoadingDialog
import app.ui.dialog.PhotoEditorDialog
import app.ui.dialog.SuccessDialog
import app.rallatra.form.BpjsCardNumberErrorWatcher
import app.rallatra.form.BpjsCardPhotoHandler
import app.rallatra.form.BpjsImageUriHandler
import app.rallatra.form.BpjsKetenagakerjaanPictureAction
import app.rallatra.form.BpjsKetenagakerjaanNameWatcher
import app.rallatra.form.BpjsKetenagakerjaanNikWatcher
import app.rallatra.form.RallatraViewModel as PasstoreViewModel
import app.rallatra.form.UnitNoOpAction
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindEditText

/**
 * Its public fields are shared state, read by the companion's static helpers and by the helper
 * objects that are given this activity.
 */
class FormAddBPJSKetenagakerjaanActivity : LockScreenActivity() {

    /**
     * Assigned in onCreate before any listener can fire, and used only by validateAndSubmit to
     * send requests.
     */
    lateinit var viewModel: PasstoreViewModel
    /**
     * This is the photo that validateAndSubmit encodes and uploads; if it is null or encoding
     * yields null, an error dialog appears and nothing is sent.
     */
    var imageUri: Uri? = null
    /**
     * The record being edited; in edit mode only its tipeId and nomorKartu go into the batch, to
     * identify the old entry.
     */
    var extraData: IdentityDocument? = null

    /**
     * Read once in onCreate from the "isEdit" extra, defaulting to false; it picks the toolbar
     * texts and whether submit sends a batch or one OCR request.
     */
    var isEdit = false

    /**
     * Only consulted when isEdit is true: true gives an edit title with a save button, false a
     * read-only detail title with a change-card button.
     */
    var isEditable = false

    /**
     * Reads the flags only when called, so it must run after onCreate has set isEdit, as it does.
     */
    fun setupToolbar() {
        if (isEdit) {
            if (isEditable) {
                findViewById<Toolbar>(ViewIds.vToolbar).title = "Edit BPJS TK"
                findViewById<AppCompatButton>(ViewIds.btnNext).text = getString(R.string.lbl_save)

            } else {
                findViewById<Toolbar>(ViewIds.vToolbar).title = "Detail Kartu"
                findViewById<AppCompatButton>(ViewIds.btnNext).text = getString(R.string.lbl_change_card)
            }
        } else {
            findViewById<Toolbar>(ViewIds.vToolbar).title = getString(R.string.lbl_add_bpjs_ketenagakerjaan)
            findViewById<AppCompatButton>(ViewIds.btnNext).text = getString(R.string.lbl_save)
        }
    }

    /**
     * The custom fields take a nullable Boolean, hence the casts; the date field is a plain
     * TextInputEditText, so its enabled state is also shown by swapping its background drawable.
     */
    fun setFieldsEnabled(enabled: Boolean) {
        findViewById<BayarindEditText>(ViewIds.txvCardNumber).setEnabled(enabled as Boolean?)
        findViewById<BayarindEditText>(ViewIds.txvName).setEnabled(enabled as Boolean?)
        findViewById<BayarindEditText>(ViewIds.txvNik).setEnabled(enabled as Boolean?)

        findViewById<TextInputEditText>(ViewIds.txvDateCreated).isEnabled = enabled

        // Visual feedback
        if (enabled) {
            findViewById<TextInputEditText>(ViewIds.txvDateCreated).background = getDrawable(R.drawable.bayarind_input_border)
        } else {
            findViewById<TextInputEditText>(ViewIds.txvDateCreated).background = getDrawable(R.drawable.bayarind_input_disabled)
        }
    }

    /**
     * ImageView.setImageURI does nothing when given the Uri it already shows, so setting null
     * first forces a reload when the file behind the same Uri has been rewritten.
     */
    fun refreshCardImage() {
        if (imageUri != null) {
            val imageView = findViewById<AppCompatImageView>(ViewIds.imageCard)

            // Clear the image temporarily

            imageView.setImageURI(null)

            // Reload the image
            imageView.setImageURI(imageUri)
        }
    }

    /**
     * Shown before the image is encoded and dismissed on each path that ends a submit; most show
     * and dismiss calls are wrapped in try so a failure there does not stop the flow.
     */
    val loadingDialog = LoadingDialog.instance

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_form_add_bpjsketenagakerjaan)

        // Scoped to this activity, so the same view model is returned after a configuration
        // change.
        viewModel = ViewModelProviders.of(this).get(PasstoreViewModel::class.java)

        val extras = intent.extras

        // A missing or unparsable "image" extra leaves imageUri null; the exception is ignored.
        try {
            if (intent.hasExtra("image")) {
                val ss = extras?.getString("image")
                ss?.let { imageUri = Uri.parse(it) }
            }
        } catch (_: Exception) {
        }

        // A value that is not an IdentityDocument throws on the cast and is ignored, leaving
        // extraData null; edit mode then skips prefilling and a later submit shows an error.
        try {
            val data = extras?.getSerializable("extdata")

            if (data != null) extraData = data as IdentityDocument

        } catch (_: Exception) {
        }

        isEdit = extras?.getBoolean("isEdit", false) ?: false

        if (imageUri != null) {
            refreshCardImage()
        }

        setupToolbar()

        // Prefilling needs both edit mode and a record; each null property becomes an empty
        // string.
        if (isEdit) {
            extraData?.let {
                findViewById<BayarindEditText>(ViewIds.txvCardNumber).setText(it.nomorKartu.nullToEmpty())
                findViewById<BayarindEditText>(ViewIds.txvName).setText(it.namaLengkap.nullToEmpty())
                findViewById<BayarindEditText>(ViewIds.txvNik).setText(it.nik.nullToEmpty())
                findViewById<TextInputEditText>(ViewIds.txvDateCreated).setText(it.tanggalDibuat.nullToEmpty())

                // The result is base URL, photo path, filename, "?t=" and the current Timestamp's
                // text, so each load requests a different URL.
                val url = StringBuilder().apply {
                    append(app.network.api.ApiClient.baseUrl + "/b2c/account/passstore/photo/")
                    append(it.filename)
                    append("?t=")
                }.append(Timestamp(System.currentTimeMillis())).toString()

                downloadImageToUri(
                    url = url,
                    callback = BpjsImageUriHandler(this)
                )
                // Fields stay locked after prefilling; setupToolbar has already given the button
                // its edit or detail label.
                setFieldsEnabled(false)
            }
        }


        // The toolbar's back arrow calls the superclass back handling directly.
        findViewById<Toolbar>(ViewIds.vToolbar)
            .setNavigationOnClickListener {
                super.onBackPressed()
            }


        // Today's date is captured once here and is always the picker's starting date;
        // Calendar.MONTH is zero-based, so March gives 2.
        val calendar = Calendar.getInstance()
        val day = calendar[Calendar.DAY_OF_MONTH]
        val month = calendar[Calendar.MONTH]
        val year = calendar[Calendar.YEAR]

        findViewById<TextInputEditText>(ViewIds.txvDateCreated).setOnClickListener {
            showDatePicker(
                this@FormAddBPJSKetenagakerjaanActivity,
                day,
                month,
                year,
                it
            )
        }

        findViewById<AppCompatButton>(ViewIds.btnNext).setSingleClickListener(
            BpjsKetenagakerjaanPictureAction(this@FormAddBPJSKetenagakerjaanActivity)
        )

        val cardNumberView = findViewById<BayarindEditText>(ViewIds.txvCardNumber)
        val nameView = findViewById<BayarindEditText>(ViewIds.txvName)

        val nikView = findViewById<BayarindEditText>(ViewIds.txvNik)

        cardNumberView.addTextWatcher(BpjsCardNumberErrorWatcher(this@FormAddBPJSKetenagakerjaanActivity))

        nameView.addTextWatcher(BpjsKetenagakerjaanNameWatcher(this@FormAddBPJSKetenagakerjaanActivity))

        nikView.addTextWatcher(BpjsKetenagakerjaanNikWatcher(this@FormAddBPJSKetenagakerjaanActivity))

    }

    /**
     * hasAllPermissions needs all three, and openPhotoPicker requests them together.
     */
    val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * onRequestPermissionsResult ignores results carrying any other request code.
     */
    val permissionRequestCode = 175

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Once every permission is granted, the picker opens again without another tap.
        if (requestCode == permissionRequestCode) {
            if (hasAllPermissions()) {
                openPhotoPicker()
            } else {
                // Android returns empty result arrays when the request is interrupted; no dialog
                // is shown then.
                if (grantResults.isNotEmpty()) {
                    // A denied permission whose rationale is no longer shown cannot be requested
                    // again from the app. The first such permission opens one dialog leading to
                    // settings.
                    var settingsDialogShown = false
                    grantResults.forEachIndexed { index, result ->
                        if (!settingsDialogShown && result == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(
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
                                    val intent =
                                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    // The "package" scheme Uri opens this app's own details page
                                    // in system settings.
                                    intent.data = Uri.fromParts("package", packageName, null)
                                    startActivity(intent)
                                },
                                PermissionDialogDismissAction
                            )
                        }
                    }

                }
                // Logged whenever any permission is still missing, whether or not the settings
                // dialog appeared.
                Timber.d("Disable Permission onRequestPermissionsResult")
            }
        }
    }

    /**
     * Queries the system on each call, so it reflects grants made in settings since the last
     * check.
     */
    fun hasAllPermissions() =
        permissions.all {
            ContextCompat.checkSelfPermission(
                this,
                it
            ) == PackageManager.PERMISSION_GRANTED
        }

    /**
     * With all permissions it shows the camera dialog; otherwise it only requests them, and
     * onRequestPermissionsResult calls back here when they are granted.
     */
    fun openPhotoPicker() {
        if (hasAllPermissions()) {
            CameraIdDialog.showDialog(supportFragmentManager) { bmp: Bitmap ->
                val uri = saveBitmapAndGetUri(this, bmp, "temp")

                if (uri != null) {
                    // The edited result goes to BpjsCardPhotoHandler with this activity;
                    // UnitNoOpAction is passed as the second callback.
                    PhotoEditorDialog.newInstance(1, supportFragmentManager,
                        uri.toString(),
                        BpjsCardPhotoHandler(this),
                        UnitNoOpAction
                    )
                } else {
                    this.showDialogWithDefaults("Oops, Failed to save image", "Please contact customer service")
                }
            }
        } else if (hasAllPermissions().not()) {
            ActivityCompat.requestPermissions(this@FormAddBPJSKetenagakerjaanActivity, permissions, permissionRequestCode)
        }
    }

    /**
     * Static helpers take the activity explicitly and reach every view through findViewById.
     */
    companion object {
        /**
         * The picker starts at the day, month and year captured in onCreate, not at the field's
         * current text; on selection it clears the date field's error display and restores its
         * normal border and label colour.
         */
        @JvmStatic
        private fun showDatePicker(
            activity: FormAddBPJSKetenagakerjaanActivity,
            day: Int,
            month: Int,
            year: Int,
            view: View
        ) {
            DatePickerDialogFragment.showDatePicker(
                activity.supportFragmentManager,
                day,
                month,
                year
            ) {
                // it is the date text the picker supplies, stored as it is and later sent as
                // tanggalDibuat.
                activity.findViewById<TextInputEditText>(ViewIds.txvDateCreated).setText(it)
                activity.findViewById<TextView>(ViewIds.errorDateCreated).visibility = View.GONE
                activity.findViewById<TextInputEditText>(ViewIds.txvDateCreated).background = activity.getDrawable(R.drawable.bayarind_input_border)
                activity.findViewById<TextView>(ViewIds.textLabelDateCreated).setTextColor(Color.parseColor("#004793"))
            }
        }

        /**
         * Each check sets or clears its own error, so all invalid fields are marked at once: the
         * card number must be exactly 11 characters, the name non-blank and the NIK exactly 16, so
         * a 10-character card number fails; the date is not checked.
         */
        @JvmStatic
        fun validateAndSubmit(activity: FormAddBPJSKetenagakerjaanActivity) {
            var isValid = true

            if (activity.findViewById<BayarindEditText>(ViewIds.txvCardNumber).text.length != 11) {
                activity.findViewById<BayarindEditText>(ViewIds.txvCardNumber).error = activity.getString(R.string.error_card_bpjs_ketenaga)
                isValid = false
            } else {
                activity.findViewById<BayarindEditText>(ViewIds.txvCardNumber).error = null
            }

            if (activity.findViewById<BayarindEditText>(ViewIds.txvName).text.isNullOrBlank()) {
                activity.findViewById<BayarindEditText>(ViewIds.txvName).error = activity.getString(R.string.lbl_field_cant_empty)
                isValid = false
            } else {
                activity.findViewById<BayarindEditText>(ViewIds.txvName).error = null
            }

            if (activity.findViewById<BayarindEditText>(ViewIds.txvNik).text.length != 16) {
                activity.findViewById<BayarindEditText>(ViewIds.txvNik).error = activity.getString(R.string.error_nik)
                isValid = false
            } else {
                activity.findViewById<BayarindEditText>(ViewIds.txvNik).error = null
            }

            // The loading dialog goes up before the image is encoded, because every branch below
            // dismisses it.
            if (isValid) {
                try {
                    activity.loadingDialog.show(activity.supportFragmentManager, "ADDBPJSKET")
                } catch (_: Exception) {

                }
                // A null result, such as from a null imageUri, stops the submit with a generic
                // error.
                val resized = getBase64FromUri(activity.imageUri, activity)

                if (resized == null) {
                    try {
                        activity.loadingDialog.dismiss()

                    } catch (_: Exception) {

                    }
                    activity.showDialogWithDefaults("Oops", activity.getString(R.string.global_api_error))
                } else {
                    // The request takes its type from IdentityType.BPJS_KET and its field values
                    // straight from the views.
                    val data = IdentityData().apply {
                        tipeId = IdentityType.BPJS_KET.type
                        nomorKartu = activity.findViewById<BayarindEditText>(ViewIds.txvCardNumber).text
                        namaLengkap = activity.findViewById<BayarindEditText>(ViewIds.txvName).text
                        nik = activity.findViewById<BayarindEditText>(ViewIds.txvNik).text
                        tanggalDibuat = activity.findViewById<TextInputEditText>(ViewIds.txvDateCreated).text.toString()
                        gambarKartu = resized
                    }
                    // Edit sends a two-item batch: first a record holding only the old type and
                    // card number, then the full new data.
                    if (activity.isEdit){
                        val oldData = activity.extraData

                        // This dismiss is not wrapped in try, unlike the others.
                        if (oldData == null) {
                            activity.loadingDialog.dismiss()
                            activity.showDialogWithDefaults("Oops", activity.getString(R.string.global_api_error))
                        } else {
                            val newData = IdentityData(
                                tipeId = oldData.tipeId.nullToEmpty(),
                                nomorKartu = oldData.nomorKartu.nullToEmpty()
                            )
                            // observe is tied to the activity's lifecycle; each emitted response
                            // goes to handleEditResult, which acts only on SUCCESS and ERROR.
                            activity.viewModel.submitBatchRequest(
                                arrayListOf(newData, data)

                            ).observe(activity) {
                                handleEditResult(activity, it)
                            }
                        }

                    }else {
                        // Add mode sends only the new data through the OCR request.
                        activity.viewModel.submitOcrRequest(data)
                            .observe(activity) {
                                handleAddResult(activity,  it)
                            }
                    }

                }
            }
        }

        /**
         * On SUCCESS, confirming the dialog returns RESULT_OK with a "data" extra and finishes; on
         * ERROR an info dialog shows the server message. Any other status or a null response
         * changes nothing, so the loading dialog stays up.
         */
        @JvmStatic
        private fun handleAddResult(
            activity: FormAddBPJSKetenagakerjaanActivity,  it: ApiResponse2<*>?) {
            when(it?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    try {
                        activity.loadingDialog.dismiss()

                    } catch (_: Exception) {

                    }
                    Timber.d(it?.data.toString())
                    SuccessDialog.showSuccess(
                        activity.supportFragmentManager,
                        activity.getString(R.string.lbl_congratulation),
                        activity.getString(R.string.lbl_success_add_id),
                        activity.getString(
                            R.string.lbl_done
                        ),
                    ) {
                        val intent = Intent()
                        intent.putExtra("data", "data")
                        activity.setResult(Activity.RESULT_OK, intent)
                        activity.finish()
                    }

                }
                // A null response has a null status and never matches here, so it!! has a value in
                // this branch.
                ApiResponse2.Status2.ERROR -> {
                    try {
                        activity.loadingDialog.dismiss()

                    } catch (_: Exception) {

                    }
                    InfoDialogFragment.showInfoDialog(
                        activity.supportFragmentManager,
                        "Sorry",
                        it!!.getErrorMessage(),
                        activity.getString(R.string.lbl_oke),
                        AddErrorDismissAction,
                    )

                }
                else -> Unit
            }
        }

        /**
         * It works like handleAddResult, with the same success texts, but uses
         * EditErrorDismissAction for its error dialog.
         */
        @JvmStatic
        private fun handleEditResult(
            activity: FormAddBPJSKetenagakerjaanActivity,
            it: ApiResponse2<*>?
        ) {
            when(it?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    try {
                        activity.loadingDialog.dismiss()

                    } catch (_: Exception) {

                    }
                    Timber.d(it?.data.toString())
                    SuccessDialog.showSuccess(
                        activity.supportFragmentManager,
                        activity.getString(R.string.lbl_congratulation),
                        activity.getString(R.string.lbl_success_add_id),
                        activity.getString(
                            R.string.lbl_done
                        ),
                    ) {
                        val intent = Intent()
                        intent.putExtra("data", "data")
                        activity.setResult(Activity.RESULT_OK, intent)
                        activity.finish()
                    }

                }
                ApiResponse2.Status2.ERROR -> {
                    try {
                        activity.loadingDialog.dismiss()

                    } catch (_: Exception) {

                    }
                    InfoDialogFragment.showInfoDialog(
                        activity.supportFragmentManager,
                        "Sorry",
                        it!!.getErrorMessage(),
                        activity.getString(R.string.lbl_oke),
                        EditErrorDismissAction,
                    )
                }
                else -> Unit
            }
        }
    }
}
