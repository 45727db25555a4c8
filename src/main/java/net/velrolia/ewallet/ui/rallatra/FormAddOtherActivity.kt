/*
 * Runs a form screen with three required text fields and a card image, used either to add a custom
 * card or, in edit mode, to show and resubmit an existing one. onCreate reads the intent extras
 * first, then sets the toolbar and button labels. In edit mode it also fills the fields, fetches
 * the stored photo and locks the fields. submitCardForm checks the fields, base64-encodes the
 * image and sends either one request or an old-plus-new batch through the view model; both result
 * handlers end in a success or error dialog. Taking a photo is allowed only once all three runtime
 * permissions are granted, and the captured bitmap then goes to a photo editor dialog.
 */
package net.velrolia.ewallet.ui.rallatra

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.util.ViewIds as vId
import app.util.downloadImageToUri
import app.util.getBase64FromUri
import app.util.getErrorMessage
import app.net.model.ApiResponse2
import app.network.request.IdentityData
import app.model.response.IdentityDocument
import app.util.nullToEmpty
import app.util.saveBitmapAndGetUri
import app.util.setSingleClickListener
import app.util.showDialogWithDefaults
import app.model.types.IdentityType
import app.ui.LockScreenActivity
import app.ui.dialog.AlertDialogs
import app.ui.dialog.InfoDialogFragment
import app.ui.dialog.LoadingDialog
import app.ui.dialog.PhotoEditorDialog
import app.ui.dialog.SuccessDialog
import app.more.CameraIdDialog
import app.rallatra.form.NoOpAction
import app.rallatra.form.RallatraViewModel as OcrRallatraViewModel
import app.rallatra.form.OtherCardConfirmAction
import app.rallatra.form.OtherCardNameWatcher
import app.rallatra.form.OtherCardNumberWatcher
import app.rallatra.form.OtherNameWatcher
import app.rallatra.form.SaveOtherImageAction
import app.rallatra.form.UriStringCallback
import java.sql.Timestamp
import java.util.Calendar
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindEditText
import timber.log.Timber
import androidx.lifecycle.ViewModelProviders

class FormAddOtherActivity : LockScreenActivity() {

    /**
     * One loading dialog instance is shown in submitCardForm under the tag "ADDCUSTOM" and
     * dismissed by the result handlers or by early failures. Most show and dismiss calls swallow
     * any exception.
     */
    private val progressDialog = LoadingDialog.instance

    /**
     * Set from the "image" extra and read by showCardImage and submitCardForm. It is the only
     * image source that submitCardForm encodes when the form is sent.
     */
    var cardImageUri: Uri? = null
    /**
     * Holds the existing document from the "extdata" extra. It is used only when isEdit is true:
     * to fill the fields, build the photo URL, and supply the first entry of the batch request.
     */
    var cardData: IdentityDocument? = null

    /**
     * Assigned in onCreate, so submitCardForm must not run before onCreate has finished.
     */
    lateinit var viewModel: OcrRallatraViewModel

    /**
     * Comes from the "isEdit" extra and defaults to false. It selects the toolbar labels, the
     * prefill with disabled fields, and the submission path (a batch request when true, a single
     * request when false).
     */
    var isEdit: Boolean = false

    /**
     * Only configureToolbar reads this, and this class never assigns it. While it stays false,
     * edit mode shows the "Detail Kartu" title and the change-card button label.
     */
    var isCustomCard: Boolean = false

    /**
     * Checks the three fields separately, so every empty field gets its error in one pass instead
     * of stopping at the first. For example, if the card number is filled but both names are
     * blank, two errors are shown, valid ends false, and nothing is sent or shown.
     */
    fun submitCardForm(activity: FormAddOtherActivity) {
        val txvCardNumber = activity.findViewById<BayarindEditText>(vId.txvCardNumber)
        val txvName = activity.findViewById<BayarindEditText>(vId.txvName)
        val txvCardName = activity.findViewById<BayarindEditText>(vId.txvCardName)

        var valid = true

        if (txvCardNumber.text.isNullOrBlank()) {
            txvCardNumber.error = activity.getString(R.string.lbl_field_cant_empty)
            valid = false
        } else {
            txvCardNumber.error = null
        }

        if (txvName.text.isNullOrBlank()) {
            txvName.error = activity.getString(R.string.lbl_field_cant_empty)
            valid = false
        } else {
            txvName.error = null
        }

        if (txvCardName.text.isNullOrBlank()) {
            txvCardName.error = activity.getString(R.string.lbl_field_cant_empty)
            valid = false
        } else {
            txvCardName.error = null
        }

        if (valid) {
            try {
                activity.progressDialog.show(activity.supportFragmentManager, "ADDCUSTOM")
            } catch (e: Exception) {
            }

            // Encoding runs after the loading dialog is up. A null result dismisses the dialog,
            // shows the generic error dialog, and sends no request.
            val encodedImage = getBase64FromUri(activity.cardImageUri, activity)

            if (encodedImage == null) {
                try {
                    activity.progressDialog.dismiss()
                } catch (e: Exception) {
                }
                activity.showDialogWithDefaults("Oops", activity.getString(R.string.global_api_error))
            } else {
                // The new entry always carries the CUSTOM type, whether the screen is adding or
                // editing.
                val request = IdentityData().apply {
                    tipeId = IdentityType.CUSTOM.type
                    nomorKartu = txvCardNumber.text
                    namaLengkap = txvName.text
                    namaKartu = txvCardName.text
                    gambarKartu = encodedImage
                }
                if (activity.isEdit) {
                    val data = activity.cardData
                    // Without the original document there is nothing to identify the old entry, so
                    // the submit stops with the generic error.
                    if (data == null) {
                        activity.progressDialog.dismiss()
                        activity.showDialogWithDefaults("Oops", activity.getString(R.string.global_api_error))
                    } else {
                        // The old entry is identified only by its tipeId and nomorKartu, each
                        // passed through nullToEmpty.
                        val old = IdentityData().apply {
                            tipeId = nullToEmpty(data.tipeId)
                            nomorKartu = nullToEmpty(data.nomorKartu)
                        }
                        // The batch holds two entries, the old one first and the replacement
                        // second.
                        val listRequest = ArrayList<IdentityData>().apply {
                            add(old)
                            add(request)
                        }
                        // The observer is tied to this activity's lifecycle, and each emitted
                        // response goes to onSubmitCustomResult.
                        activity.viewModel.submitBatchRequest(listRequest).observe(
                            activity,
                            Observer { activity.onSubmitCustomResult(activity, it) }
                        )
                    }
                } else {
                    // For a new card, one request is sent and its responses go to
                    // onAddOtherResult.
                    activity.viewModel.submitOcrRequest(request).observe(
                        activity,
                        Observer { activity.onAddOtherResult(activity, it) })
                }
            }
        }
    }

    /**
     * Only ERROR and SUCCESS are acted on. Any other status, or a null response, changes nothing
     * and leaves the loading dialog showing. On ERROR the user sees the message from
     * getErrorMessage and stays on the form.
     */
    private fun onSubmitCustomResult(activity: FormAddOtherActivity, response: ApiResponse2<*>?) {
        when (response?.status) {
            ApiResponse2.Status2.ERROR -> {
                try {
                    activity.progressDialog.dismiss()
                } catch (e: Exception) {
                }
                InfoDialogFragment.showInfoDialog(
                    activity.supportFragmentManager,
                    "Sorry",
                    getErrorMessage(response!!),
                    activity.getString(R.string.lbl_oke)
                ) { }
            }
            ApiResponse2.Status2.SUCCESS -> {
                try {
                    activity.progressDialog.dismiss()
                } catch (e: Exception) {
                }
                // The returned document is only logged. Nothing from it is passed back to the
                // caller.
                val data = response?.data as IdentityDocument?
                Timber.d(data.toString())
                SuccessDialog.showSuccess(
                    activity.supportFragmentManager,
                    activity.getString(R.string.lbl_congratulation),
                    activity.getString(R.string.lbl_success_add_id),
                    activity.getString(R.string.lbl_done)
                ) {
                    // The activity finishes only after the user confirms the success dialog. The
                    // caller gets RESULT_OK with a "data" extra whose value is the same fixed
                    // string.
                    val intent = Intent().apply { putExtra("data", "data") }
                    activity.setResult(RESULT_OK, intent)
                    activity.finish()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Handles the single add request exactly as onSubmitCustomResult handles the batch, with the
     * same dialogs and result, so a change to one usually needs to be made to the other.
     */
    private fun onAddOtherResult(activity: FormAddOtherActivity, response: ApiResponse2<*>?) {
        when (response?.status) {
            ApiResponse2.Status2.ERROR -> {
                try {
                    activity.progressDialog.dismiss()
                } catch (e: Exception) {
                }
                InfoDialogFragment.showInfoDialog(
                    activity.supportFragmentManager,
                    "Sorry",
                    getErrorMessage(response!!),
                    activity.getString(R.string.lbl_oke)
                ) { }
            }
            ApiResponse2.Status2.SUCCESS -> {
                try {
                    activity.progressDialog.dismiss()
                } catch (e: Exception) {
                }
                val data = response?.data as IdentityDocument?
                Timber.d(data.toString())
                SuccessDialog.showSuccess(
                    activity.supportFragmentManager,
                    activity.getString(R.string.lbl_congratulation),
                    activity.getString(R.string.lbl_success_add_id),
                    activity.getString(R.string.lbl_done)
                ) {
                    val intent = Intent().apply { putExtra("data", "data") }
                    activity.setResult(RESULT_OK, intent)
                    activity.finish()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Each extra is read in its own try block, so a failure reading "image" does not stop
     * "extdata" from being read. isEdit is read outside both blocks.
     */
    private fun getCardData() {
        val intent = getIntent()
        try {
            if (intent.hasExtra("image")) {
                val image = intent.extras?.getString("image")
                if (image != null) {
                    cardImageUri = Uri.parse(image)
                }
            }
        } catch (e: Exception) {
        }
        try {
            // If "extdata" holds something that is not an IdentityDocument, the cast throws inside
            // the try and cardData stays null.
            val data = intent.extras?.getSerializable("extdata") as IdentityDocument?
            if (data != null) {
                cardData = data
            }
        } catch (e: Exception) {
        }
        // A missing "isEdit" extra leaves isEdit false. If the intent has no extras at all, the
        // let block is skipped and isEdit keeps its default of false.
        intent.extras?.let {
            isEdit = it.getBoolean("isEdit", false)
        }
    }

    fun showCardImage() {
        if (cardImageUri != null) {
            val img = findViewById<AppCompatImageView>(vId.imageCard)
            // Clearing the image first makes the view decode the URI again even if it equals the
            // previous one, because an ImageView skips reloading when it is given the same URI.
            img.setImageURI(null)
            img.setImageURI(cardImageUri)
        }
    }

    /**
     * There are three label cases: edit of a custom card (title "Edit Custom Card", save button),
     * edit of any other card ("Detail Kartu", change-card button), and add mode (add-card title,
     * save button).
     */
    fun configureToolbar() {
        if (isEdit) {
            if (isCustomCard) {
                findViewById<Toolbar>(vId.vToolbar).title = "Edit Custom Card"
                findViewById<AppCompatButton>(vId.btnNext).text = getString(R.string.lbl_save)
            } else {
                findViewById<Toolbar>(vId.vToolbar).title = "Detail Kartu"
                findViewById<AppCompatButton>(vId.btnNext).text = getString(R.string.lbl_change_card)
            }
        } else {
            findViewById<Toolbar>(vId.vToolbar).title = getString(R.string.lbl_add_other_card)
            findViewById<AppCompatButton>(vId.btnNext).text = getString(R.string.lbl_save)
        }
    }

    /**
     * onCreate calls this with false in edit mode, so a loaded card starts read-only.
     */
    fun setFieldsEnabled(enabled: Boolean) {
        // The edit text's own boxed overload, not View.setEnabled
        findViewById<BayarindEditText>(vId.txvCardNumber).setEnabled(enabled as Boolean?)
        findViewById<BayarindEditText>(vId.txvName).setEnabled(enabled as Boolean?)
        findViewById<BayarindEditText>(vId.txvCardName).setEnabled(enabled as Boolean?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_form_add_other)
        viewModel = ViewModelProviders.of(this).get(OcrRallatraViewModel::class.java)

        // getCardData must run before showCardImage, configureToolbar and the isEdit check,
        // because all of them read the fields it sets.
        getCardData()
        showCardImage()

        configureToolbar()

        if (isEdit) {
            val data = cardData
            if (data != null) {
                findViewById<BayarindEditText>(vId.txvCardNumber).setText(nullToEmpty(data.nomorKartu))
                findViewById<BayarindEditText>(vId.txvName).setText(nullToEmpty(data.namaLengkap))
                findViewById<BayarindEditText>(vId.txvCardName).setText(nullToEmpty(data.namaKartu))
                // The photo URL is built from the API base URL and the document's filename. The
                // "t" query value changes with every call, so each load asks for a distinct URL.
                // The downloaded result is handed to a UriStringCallback bound to this activity.
                downloadImageToUri(
                    this,
                    app.network.api.ApiClient.baseUrl + "/b2c/account/passstore/photo/${data.filename}?t=${Timestamp(System.currentTimeMillis())}",
                    UriStringCallback(this)
                )
                // Fields are disabled only when cardData exists. Edit mode without a document
                // leaves them empty and editable.
                setFieldsEnabled(false)
            }
        }

        findViewById<Toolbar>(vId.vToolbar).setNavigationOnClickListener { v -> onNavigationClick(this, v) }

        val calendar = Calendar.getInstance()
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)

        val btn = findViewById<AppCompatButton>(vId.btnNext)
        // The Next button's click is handled by an OtherCardConfirmAction bound to this activity.
        btn.setSingleClickListener(OtherCardConfirmAction(this))

        // The watchers are attached after the edit-mode setText calls, so the prefill happens
        // before any of them is registered.
        findViewById<BayarindEditText>(vId.txvCardNumber).addTextWatcher(OtherCardNumberWatcher(this))
        findViewById<BayarindEditText>(vId.txvName).addTextWatcher(OtherNameWatcher(this))
        findViewById<BayarindEditText>(vId.txvCardName).addTextWatcher(OtherCardNameWatcher(this))
    }

    private fun onNavigationClick(activity: FormAddOtherActivity, view: View) {
        activity.onBackPressed()
    }

    /**
     * Capture needs all three permissions. Missing any one of them counts as not permitted.
     */
    private val requiredPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Only results that arrive with this request code are handled in onRequestPermissionsResult.
     */
    private val PERMISSION_REQUEST_CODE = 176

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for any other request code are left to the superclass alone.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            requestCode(permissions, grantResults)
        }
    }

    private fun hasCameraPermissions(): Boolean {
        // Returns false at the first permission that is not granted, and true only when every
        // listed permission is granted.
        for (item in requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, item) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * If everything is now granted, capture resumes straight away. Otherwise, for the first denied
     * permission whose rationale is not to be shown, one dialog offers the app settings screen.
     */
    private fun requestCode(permissions: Array<String>, grantResults: IntArray) {
        // Grants are checked again from the actual permission state, not from grantResults, so
        // capture resumes only when all three are held.
        val isHasCameraPermission = hasCameraPermissions()
        if (isHasCameraPermission) {
            captureCardImage()
        } else {
            if (grantResults.isNotEmpty()) {
                // For example, if CAMERA was granted and WRITE_EXTERNAL_STORAGE was denied with
                // its rationale not to be shown, the settings dialog opens for that entry and the
                // loop stops. A denial whose rationale should be shown opens no dialog.
                for ((index, permissionCode) in grantResults.withIndex()) {
                    if (permissionCode == PackageManager.PERMISSION_DENIED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                permissions[index]
                            )
                        ) {
                            AlertDialogs.openDialogWithCancel(
                                AlertDialogs.AlertType.SUCCESS,
                                AlertDialogs.AlertStyle.CONFIRM,
                                "Oops",
                                getString(R.string.lbl_need_permission_camera),
                                getString(R.string.lbl_confirm),
                                getString(R.string.lbl_close),
                                supportFragmentManager,
                                {
                                    // Confirming opens the system app-details settings screen for
                                    // this package, where the user can grant the permissions by
                                    // hand.
                                    val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                                    intent.data = Uri.fromParts("package", packageName, null)
                                    startActivity(intent)
                                },
                                {}
                            )
                            break
                        }
                    }
                }
            }
            // This is logged on every path where permissions are still missing, whether or not the
            // dialog was shown.
            Timber.d("Disable Permission onRequestPermissionsResult")
        }
    }

    /**
     * When permissions are present, this opens the camera dialog. Otherwise it requests them, and
     * requestCode calls this method again once all of them are granted.
     */
    fun captureCardImage() {
        val isHasCameraPermission = hasCameraPermissions()

        if (isHasCameraPermission) {
            val supportFragmentManager = supportFragmentManager
            CameraIdDialog.showDialog(supportFragmentManager) { bitmap ->
                val uri = saveBitmapAndGetUri(
                    this,
                    bitmap,
                    "temp"
                )
                // If the bitmap cannot be saved, the user sees an error dialog and the editor is
                // not opened.
                if (uri == null) {
                    showDialogWithDefaults(
                        title = "Oops, Failed to save image",
                        message = "Please contact customer service"
                    )
                } else {
                    // The saved image's URI string goes to the editor, with SaveOtherImageAction
                    // bound to this activity as one action and NoOpAction as the other.
                    PhotoEditorDialog.newInstance(
                        1,
                        supportFragmentManager,
                        uri.toString(),
                        SaveOtherImageAction(this),
                        NoOpAction
                    )
                }
            }
        } else if (!hasCameraPermissions()) {
            // The system's answer comes back through onRequestPermissionsResult with
            // PERMISSION_REQUEST_CODE.
            ActivityCompat.requestPermissions(
                this,
                requiredPermissions,
                PERMISSION_REQUEST_CODE
            )
        }
    }
}
