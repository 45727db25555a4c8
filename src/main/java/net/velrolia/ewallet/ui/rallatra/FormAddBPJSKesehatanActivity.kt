/*
 * Runs the form for adding a card document, or for showing and editing one passed in through the
 * intent. onCreate reads the "image", "extdata" and "isEdit" extras into shared fields and fills
 * the form. It then wires the fields' text watchers and the button action, which get a reference
 * to this activity and call back into it. validateAndSubmit checks every field and encodes the
 * image as base64. A new card goes to the view model's OCR request; an edit sends a two-entry
 * batch. The results come back through onSubmitCardResult or onAddCardResult, which close the
 * loading dialog and show a success or error dialog. Camera capture first checks runtime
 * permissions, then passes the photo through a photo editor whose handler receives the edited
 * image.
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
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputEditText
import java.sql.Timestamp
import java.util.Calendar
import app.util.downloadImageToUri
import app.util.getBase64FromUri
import app.util.getErrorMessage
import app.util.nullToEmpty
import app.util.saveBitmapAndGetUri
import app.util.setSingleClickListener
import app.util.showDialogWithDefaults
import app.net.model.ApiResponse2
import app.network.request.IdentityData
import app.model.response.IdentityDocument
import app.model.types.IdentityType
import app.ui.LockScreenActivity
import app.ui.dialog.AlertDialogs
import app.ui.dialog.AlertDialogs.AlertStyle
import app.ui.dialog.AlertDialogs.AlertType
import app.ui.dialog.DatePickerDialogFragment
import app.ui.dialog.InfoDialogFragment
import app.ui.dialog.LoadingDialog
import app.ui.dialog.PhotoEditorDialog
import app.ui.dialog.SuccessDialog
import app.more.CameraIdDialog
import app.rallatra.form.BpjsCardNumberWatcher
import app.rallatra.form.BpjsFaskes1Watcher
import app.rallatra.form.BpjsKelasRawatWatcher
import app.rallatra.form.BpjsKesehatanImageHandler
import app.rallatra.form.BpjsKesehatanUriHandler
import app.rallatra.form.BpjsNameWatcher
import app.rallatra.form.BpjsNikWatcher
import app.rallatra.form.BpjsPhotoAction
import app.rallatra.form.RallatraViewModel
import app.ui.rallatra.PhotoEditorCloseAction
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindEditText
import timber.log.Timber

class FormAddBPJSKesehatanActivity : LockScreenActivity() {

    /**
     * Assigned at the start of onCreate; both submit paths read it, so they must run after
     * onCreate.
     */
    lateinit var viewModel: RallatraViewModel

    /**
     * Holds the card photo to show and to encode on submit; onCreate sets it from the "image"
     * extra.
     */
    var cardImageUri: Uri? = null
    /**
     * The card passed in as the "extdata" extra. Its values prefill the form in edit mode, and its
     * type and number form the first batch entry on an edit submit.
     */
    var existingCard: IdentityDocument? = null
    var isEdit: Boolean = false
    /**
     * Nothing in this activity sets this to true, so here updateHeader only ever reaches its add
     * state or its read-only detail state.
     */
    var canEdit: Boolean = false

    /**
     * One loading dialog shared by submit and both result handlers; each show and dismiss call,
     * except the one for a missing existing card, sits in try/catch so a failing call does not
     * stop the flow.
     */
    val loadingDialog = LoadingDialog.instance

    /**
     * Handles results of the batch request sent when editing. A null response or any status other
     * than SUCCESS or ERROR falls into the empty else, so the loading dialog stays up until a
     * final status arrives.
     */
    fun onAddCardResult(response: ApiResponse2<*>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                try {
                    loadingDialog.dismiss()
                } catch (_: Exception) {

                }

                // Used only for the debug log; a non-null data of another type would throw
                // ClassCastException here.
                val logData = response?.data as IdentityDocument?

                Timber.d("$logData")

                // The result is set only from the dialog's button callback, so the caller receives
                // RESULT_OK with a "data" extra only after the user confirms, and then the
                // activity finishes.
                SuccessDialog.showSuccess(
                    supportFragmentManager,
                    getString(R.string.lbl_congratulation),
                    getString(R.string.lbl_success_add_id),
                    getString(R.string.lbl_done)
                ) {
                    val intent = Intent()
                    intent.putExtra("data", "data")
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
            ApiResponse2.Status2.ERROR -> {
                try {
                    loadingDialog.dismiss()
                } catch (_: Exception) {

                }

                // The !! cannot fail: this branch is reached only when response?.status is ERROR,
                // which needs a non-null response.
                InfoDialogFragment.showInfoDialog(
                    supportFragmentManager,
                    "Sorry",
                    response!!.getErrorMessage(),
                    getString(R.string.lbl_oke),
                    ErrorDialogAction
                )
            }
            else -> {}
        }
    }

    /**
     * Same flow as onAddCardResult but for the single OCR request of a new card; only the error
     * dialog's callback object differs.
     */
    fun onSubmitCardResult(response: ApiResponse2<*>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                try {
                    loadingDialog.dismiss()
                } catch (_: Exception) {

                }

                val logData = response?.data as IdentityDocument?

                Timber.d("$logData")

                SuccessDialog.showSuccess(
                    supportFragmentManager,
                    getString(R.string.lbl_congratulation),
                    getString(R.string.lbl_success_add_id),
                    getString(R.string.lbl_done)
                ) {
                    val intent = Intent()
                    intent.putExtra("data", "data")
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
            ApiResponse2.Status2.ERROR -> {
                try {
                    loadingDialog.dismiss()
                } catch (_: Exception) {

                }

                InfoDialogFragment.showInfoDialog(
                    supportFragmentManager,
                    "Sorry",
                    response!!.getErrorMessage(),
                    getString(R.string.lbl_oke),
                    SubmitErrorDialogAction
                )
            }
            else -> {}
        }
    }

    /**
     * hasCameraPermissions requires every entry here to be granted, not just CAMERA.
     */
    val PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,

        )
    val PERMISSION_REQUEST_CODE = 176

    /**
     * Stops at the first permission that is not granted and returns false.
     */
    fun hasCameraPermissions(): Boolean {
        for (perm in PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * With all permissions, the camera dialog's bitmap is saved under the name "temp" and its Uri
     * opened in the photo editor, whose handler receives the edited image. Without them, the
     * request goes to the system and onRequestPermissionsResult calls this method again once
     * everything is granted.
     */
    fun launchCamera() {
        if (hasCameraPermissions()) {
            CameraIdDialog.showDialog(supportFragmentManager) {
                val tempUri = saveBitmapAndGetUri(this, it, "temp")
                // A null Uri means saving the bitmap failed, so an error dialog is shown and the
                // editor is not opened.
                if (tempUri == null) {
                    this.showDialogWithDefaults("Oops, Failed to save image", "Please contact customer service")
                } else {
                    PhotoEditorDialog.newInstance(
                        1,
                        supportFragmentManager,
                        tempUri.toString(),
                        BpjsKesehatanImageHandler(this),
                        PhotoEditorCloseAction
                    )
                }
            }
        } else if (!hasCameraPermissions()) {
            // Get to ask user for permissions
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST_CODE)
        }
    }

    /**
     * Rechecks all permissions rather than reading grantResults, so permissions granted on earlier
     * prompts also count.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (hasCameraPermissions()) {
                // camera permission granted
                launchCamera()
            } else {
                // grantResults can be empty when the system interrupts the request; then no dialog
                // is shown and only the log line runs.
                if (grantResults.isNotEmpty()) {
                    // Opens one dialog for the first denied permission that can no longer be
                    // requested.
                    for ((i, result) in grantResults.withIndex()) {
                        if (result == PackageManager.PERMISSION_DENIED) {
                            // After a denial, a false rationale result means the system will not
                            // ask again, so the only way forward is the settings screen. The break
                            // limits this to one dialog even when several permissions were denied.
                            // If every denied permission can still be requested, no dialog
                            // appears.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                                // User select never show again
                                AlertDialogs.openDialogWithCancel(
                                    AlertType.SUCCESS,
                                    AlertStyle.CONFIRM,
                                    "Oops",
                                    getString(R.string.lbl_need_permission_camera),
                                    getString(R.string.lbl_confirm),
                                    getString(R.string.lbl_close),
                                    supportFragmentManager,
                                     {
                                        // Opens this app's system details page, built from a
                                        // package: Uri of its own package name, where the user can
                                        // grant the permissions by hand.
                                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                        val uri = Uri.fromParts("package", packageName, null)
                                        intent.data = uri
                                        startActivity(intent)
                                    },
                                     NoOpDismissAction
                                )
                                break
                            }
                        }
                    }
                }
                Timber.d("Disable Permission onRequestPermissionsResult")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras are read before showCardImage and updateHeader because both depend on
        // cardImageUri and isEdit.
        setContentView(R.layout.activity_form_add_bpjskesehatan)

        viewModel = ViewModelProviders.of(this).get(RallatraViewModel::class.java)

        // A malformed image extra is swallowed, leaving cardImageUri null and the image view
        // empty.
        try {
            if (intent.hasExtra("image")) {
                intent.extras?.getString("image")?.let {
                    cardImageUri = Uri.parse(it)
                }
            }
        } catch (e: Exception) {
        }

        try {
            val tempData = intent.extras?.getSerializable("extdata")
            if (tempData != null) {
                // A serializable of the wrong type throws ClassCastException, which is caught,
                // leaving existingCard null.
                existingCard = tempData as IdentityDocument
            }
        } catch (e: Exception) {
        }

        // Comparing with true turns missing extras into false.
        isEdit = intent.extras?.getBoolean("isEdit", false) == true

        if (cardImageUri != null) {
            showCardImage()
        }

        updateHeader()

        // Edit mode prefills all six fields, starts the photo download and locks the form. If
        // isEdit is set but existingCard is null, the form stays empty and editable.
        if (isEdit) {
            existingCard?.let { card ->
                this.findViewById<BayarindEditText>(R.id.txvCardNumber).setText(card.nomorKartu.nullToEmpty())
                this.findViewById<BayarindEditText>(R.id.txvName).setText(card.namaLengkap.nullToEmpty())
                this.findViewById<BayarindEditText>(R.id.txvNik).setText(card.nik.nullToEmpty())
                this.findViewById<TextInputEditText>(R.id.txvDob).setText(card.tanggalLahir.nullToEmpty())
                this.findViewById<BayarindEditText>(R.id.txvFaskes1).setText(card.faskesTingkatSatu.nullToEmpty())
                this.findViewById<BayarindEditText>(R.id.txvKelasRawat).setText(card.kelasRawat.nullToEmpty())
                // The base address comes from a system property with a default. The t query value
                // changes with every call, so each download uses a distinct URL.
                // BpjsKesehatanUriHandler receives the downloaded image's Uri.
                downloadImageToUri(
                    this,
                    System.getProperty("ewallet.passstore.url", "https://api.payments.example") + "/b2c/account/passstore/photo/${card.filename}?t=${Timestamp(System.currentTimeMillis())}",
                    BpjsKesehatanUriHandler(this)
                )

                setFormEnabled(false)
            }
        }

        this.findViewById<Toolbar>(R.id.vToolbar).setNavigationOnClickListener(this::onToolbarBackClicked)

        // The picker's start date is captured once here, so every later opening starts at the day
        // this screen was created. Calendar.MONTH is zero-based.
        val c = Calendar.getInstance()
        val day = c.get(Calendar.DAY_OF_MONTH)
        val month = c.get(Calendar.MONTH)
        val year = c.get(Calendar.YEAR)

        // Choosing a date also undoes the error styling that validateAndSubmit applies to an empty
        // date.
        this.findViewById<TextInputEditText>(R.id.txvDob).setOnClickListener {
            DatePickerDialogFragment.showDatePicker(
                supportFragmentManager,
                day,
                month,
                year
            ) {
                this.findViewById<TextInputEditText>(R.id.txvDob).setText(it)
                this.findViewById<TextView>(R.id.errorDob).visibility = View.GONE
                this.findViewById<TextInputEditText>(R.id.txvDob).background = getDrawable(R.drawable.bayarind_input_border)
                this.findViewById<TextView>(R.id.textLabelDob).setTextColor(Color.parseColor("#004793"))
            }
        }
        val btnNext = this.findViewById<AppCompatButton>(R.id.btnNext)
        // The main button's behaviour lives in BpjsPhotoAction, which gets this activity to call
        // back into.
        btnNext.setSingleClickListener(BpjsPhotoAction(this))

        // Each field gets its own watcher class holding a reference to this activity.
        this.findViewById<BayarindEditText>(R.id.txvCardNumber).addTextWatcher(BpjsCardNumberWatcher(this))
        this.findViewById<BayarindEditText>(R.id.txvName).addTextWatcher(BpjsNameWatcher(this))
        this.findViewById<BayarindEditText>(R.id.txvNik).addTextWatcher(BpjsNikWatcher(this))
        this.findViewById<BayarindEditText>(R.id.txvFaskes1).addTextWatcher(BpjsFaskes1Watcher(this))
        this.findViewById<BayarindEditText>(R.id.txvKelasRawat).addTextWatcher(BpjsKelasRawatWatcher(this))
    }

    private fun onToolbarBackClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // Calls the superclass back handling directly from the toolbar arrow.
        super.onBackPressed()
    }

    /**
     * Entry point for the camera flow used from outside this class.
     */
    fun onCameraButtonClicked() {
        launchCamera()
    }

    fun validateAndSubmit() {
        // Every field is checked even after a failure, so all errors show at once, and each field
        // that passes has its earlier error cleared.
        var hasError = false
        // The card number must be exactly 13 characters: 12 or 14 fails with error_card_bpjs_kes,
        // and 13 passes.
        if (this.findViewById<BayarindEditText>(R.id.txvCardNumber).text.length != 13) {
            this.findViewById<BayarindEditText>(R.id.txvCardNumber).error = this.getString(R.string.error_card_bpjs_kes)
            hasError = true
        } else {
            this.findViewById<BayarindEditText>(R.id.txvCardNumber).error = null
        }
        if (this.findViewById<BayarindEditText>(R.id.txvName).text.isNullOrBlank()) {
            this.findViewById<BayarindEditText>(R.id.txvName).error = this.getString(R.string.lbl_field_cant_empty)
            hasError = true
        } else {
            this.findViewById<BayarindEditText>(R.id.txvName).error = null
        }
        // The date field uses a separate error view, border drawable and label colour instead of
        // an error property. A blank value turns all three to the error state, and a filled one
        // restores them.
        if (this.findViewById<TextInputEditText>(R.id.txvDob).text.isNullOrBlank()) {
            this.findViewById<TextView>(R.id.errorDob).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.errorDob).text = this.getString(R.string.lbl_field_cant_empty)
            this.findViewById<TextInputEditText>(R.id.txvDob).background = this.getDrawable(R.drawable.bayarind_input_border_error)
            this.findViewById<TextView>(R.id.textLabelDob).setTextColor(Color.parseColor("#de3f17"))
            hasError = true
        } else {
            this.findViewById<TextView>(R.id.errorDob).visibility = View.GONE
            this.findViewById<TextInputEditText>(R.id.txvDob).background = this.getDrawable(R.drawable.bayarind_input_border)
            this.findViewById<TextView>(R.id.textLabelDob).setTextColor(Color.parseColor("#004793"))
        }
        // The nik field must be exactly 16 characters long.
        if (this.findViewById<BayarindEditText>(R.id.txvNik).text.length != 16) {
            this.findViewById<BayarindEditText>(R.id.txvNik).error = this.getString(R.string.error_nik)
            hasError = true
        } else {
            this.findViewById<BayarindEditText>(R.id.txvNik).error = null
        }
        if (this.findViewById<BayarindEditText>(R.id.txvFaskes1).text.isNullOrBlank()) {
            this.findViewById<BayarindEditText>(R.id.txvFaskes1).error = this.getString(R.string.lbl_field_cant_empty)
            hasError = true
        } else {
            this.findViewById<BayarindEditText>(R.id.txvFaskes1).error = null
        }
        if (this.findViewById<BayarindEditText>(R.id.txvKelasRawat).text.isNullOrBlank()) {
            this.findViewById<BayarindEditText>(R.id.txvKelasRawat).error = this.getString(R.string.lbl_field_cant_empty)
            hasError = true
        } else {
            this.findViewById<BayarindEditText>(R.id.txvKelasRawat).error = null
        }
        if (!hasError) {
            try {
                // The dialog is shown before encoding, so it covers both the image encoding and
                // the network call.
                loadingDialog.show(supportFragmentManager, "ADDBPJSKES")
            } catch (_: Exception) {

            }

            val base64 = getBase64FromUri(cardImageUri, this)
            // A failed encoding closes the loading dialog and shows an error; no request is sent.
            if (base64 == null) {
                try {
                    loadingDialog.dismiss()
                } catch (_: Exception) {

                }

                this.showDialogWithDefaults("Oops", this.getString(R.string.global_api_error))
                return
            }

            val data = IdentityData()
            data.tipeId = IdentityType.BPJS_KES.type
            data.nomorKartu = this.findViewById<BayarindEditText>(R.id.txvCardNumber).text
            data.namaLengkap = this.findViewById<BayarindEditText>(R.id.txvName).text
            data.nik = this.findViewById<BayarindEditText>(R.id.txvNik).text
            // Unlike the other fields, the date field's text is an Editable and is converted with
            // toString.
            data.tanggalLahir = this.findViewById<TextInputEditText>(R.id.txvDob).text.toString()
            data.faskesTingkatSatu = this.findViewById<BayarindEditText>(R.id.txvFaskes1).text
            data.kelasRawat = this.findViewById<BayarindEditText>(R.id.txvKelasRawat).text
            data.gambarKartu = base64

            // An edit sends one batch: first an entry with only the old card's tipeId and
            // nomorKartu, then the new data. The batch result goes to onAddCardResult, while a new
            // card's result goes to onSubmitCardResult.
            if (isEdit) {
                val oldData = existingCard
                // Without the original card the batch cannot be built, so the loading dialog
                // closes and an error shows instead.
                if (oldData == null) {
                    loadingDialog.dismiss()
                    this.showDialogWithDefaults("Oops", this.getString(R.string.global_api_error))
                } else {
                    val batchData = mutableListOf<IdentityData>()

                    val deleteData = IdentityData()
                    deleteData.tipeId = oldData.tipeId.nullToEmpty()
                    deleteData.nomorKartu = oldData.nomorKartu.nullToEmpty()

                    batchData.add(deleteData)
                    batchData.add(data)

                    // The observer is bound to this activity's lifecycle, and every emission,
                    // including non-final statuses, reaches the handler.
                    viewModel.submitBatchRequest(batchData).observe(this) {
                        this.onAddCardResult(it)
                    }
                }
            } else {
                viewModel.submitOcrRequest(data).observe(this) {
                    this.onSubmitCardResult(it)
                }
            }
        }
    }

    /**
     * Picks the title and button label from isEdit and canEdit. Add mode gets the add title with
     * save; edit with canEdit gets "Edit BPJS Kesehatan" with save; edit without canEdit gets
     * "Detail Kartu" with the change-card label.
     */
    fun updateHeader() {
        if (isEdit) {
            if (canEdit) {
                this.findViewById<Toolbar>(R.id.vToolbar).title = "Edit BPJS Kesehatan"
                this.findViewById<AppCompatButton>(R.id.btnNext).text = getString(R.string.lbl_save)
            } else {
                this.findViewById<Toolbar>(R.id.vToolbar).title = "Detail Kartu"
                this.findViewById<AppCompatButton>(R.id.btnNext).text = getString(R.string.lbl_change_card)
            }
        } else {
            this.findViewById<Toolbar>(R.id.vToolbar).title = this.getString(R.string.lbl_add_bpjs_kesehatan)
            this.findViewById<AppCompatButton>(R.id.btnNext).text = getString(R.string.lbl_save)
        }
    }

    /**
     * Toggles all six fields together; the date field also swaps its border between the normal and
     * disabled drawables.
     */
    fun setFormEnabled(enabled: Boolean) {
        // The nullable type selects BayarindEditText's own setEnabled(Boolean?) instead of View.setEnabled
        this.findViewById<BayarindEditText>(R.id.txvCardNumber).setEnabled(enabled as Boolean?)
        this.findViewById<BayarindEditText>(R.id.txvName).setEnabled(enabled as Boolean?)
        this.findViewById<BayarindEditText>(R.id.txvNik).setEnabled(enabled as Boolean?)
        this.findViewById<TextInputEditText>(R.id.txvDob).isEnabled = enabled
        if (enabled) this.findViewById<TextInputEditText>(R.id.txvDob).background = getDrawable(R.drawable.bayarind_input_border)
        else this.findViewById<TextInputEditText>(R.id.txvDob).background = getDrawable(R.drawable.bayarind_input_disabled)
        this.findViewById<BayarindEditText>(R.id.txvFaskes1).setEnabled(enabled as Boolean?)
        this.findViewById<BayarindEditText>(R.id.txvKelasRawat).setEnabled(enabled as Boolean?)
    }

    /**
     * Setting null first makes the ImageView reload even when the new Uri equals the current one,
     * as when an image is written again to the same location.
     */
    fun showCardImage() {
        if (cardImageUri != null) {
            this.findViewById<AppCompatImageView>(R.id.imageCard).setImageURI(null)
            this.findViewById<AppCompatImageView>(R.id.imageCard).setImageURI(cardImageUri)
        }
    }
}
