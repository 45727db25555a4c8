/*
 * Runs a two-photo identity upgrade screen: a card photo that goes through OCR and an edit dialog,
 * and a selfie, followed by a submit step. takeKtpPhoto opens the card camera and hands the saved
 * image to a PhotoEditorDialog with an OcrBitmapHandler. The handle*Result methods turn
 * ApiResponse2 statuses into progress/content visibility and dialogs. ktpBitmap, selfieBitmap and
 * resOCR are shared across these dialog callbacks, and btnNext's alpha serves as the flag that
 * both parts are ready. On submit, the selfie is written to a PNG file and the upgrade request is
 * observed. Only when that succeeds does the PhotoUploadAction run.
 */
package net.velrolia.ewallet.ui.upgrade

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.util.encodeBitmapToBase64
import app.net.model.ApiResponse2
import app.model.response.ResOCR
import app.model.response.ResOCRData
import app.util.nullToEmpty
import app.ewallet.repository.UpgradeOcrLoader
import app.util.resizeBitmap
import app.util.saveBitmapAndGetUri
import app.util.showDialogWithDefaults
import app.ui.LockScreenActivity
import app.ui.dialog.ConfirmDialog2
import app.ui.dialog.PhotoEditorDialog
import app.ui.dialog.SelfieCameraDialog
import app.ui.dialog.SimpleSuccessDialog
import app.more.CameraIdDialog
import app.ktp.edit.EditKtpDialog
import app.ktp.edit.OcrBitmapHandler
import app.ktp.edit.PhotoUploadAction
import net.velrolia.ewallet.ui.payment.ResetAction
import app.ktp.edit.SelfieBitmapHandler
import app.ktp.edit.UpgradeViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_take_photo_upgrade.*
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import timber.log.Timber

/**
 * The class keeps the captured bitmaps and the edited OCR result in fields, because they are
 * produced in separate dialog callbacks and read later on submit.
 */
class TakePhotoUpgradeActivity : LockScreenActivity() {

    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Taken from the "kode" intent extra, or empty when the extra is absent, and shown in both
     * titles.
     */
    var code: String = ""
    lateinit var _vm: UpgradeViewModel
    /**
     * Assigned only inside EditKtpDialog callbacks. Reading it earlier, as onNextClick's submit or
     * onKtpClick's edit branch would, throws UninitializedPropertyAccessException.
     */
    lateinit var resOCR: ResOCR

    /**
     * Request code passed with the permission request.
     */
    private val cameraRequestCode = 121

    /**
     * hasCameraPermissions returns true only when all three of these are granted.
     */
    private val permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    )
    var ktpBitmap: Bitmap? = null
    var selfieBitmap: Bitmap? = null

    /**
     * When true, onCreate opens the card camera at once, so the screen starts with a capture
     * rather than an empty form.
     */
    private var shouldOpenCamera = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_photo_upgrade)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)
        this.code = intent.getStringExtra("kode").nullToEmpty()
        _vm = ViewModelProviders.of(this).get(UpgradeViewModel::class.java)

        vToolbar.setNavigationOnClickListener { onBackClick(it) }
        vTitle.text = code
        vTitleSelfie.text = "Selfie with $code"
        // This runs on every onCreate, including recreation after a configuration change, so the
        // camera dialog is shown again then.
        if (shouldOpenCamera) {
            takeKtpPhoto()
        }
        vPhoto.setOnClickListener { onKtpClick(it) }
        vPhotoSelfie.setOnClickListener { onSelfieClick(it) }
        btnNext.setOnClickListener { onNextClick(it) }
    }

    /**
     * On SUCCESS it only logs and invokes callback and leaves the layout state untouched. From
     * onNextClick the callback is the PhotoUploadAction, so the upload starts only after the
     * upgrade succeeds. A null response or null status falls to else and does nothing.
     */
    fun handleUpgradeResult(callback: () -> Unit, response: ApiResponse2<String>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                mFirebaseAnalytics.logEvent("upgrade_account_success", null)
                callback.invoke()
            }
            ApiResponse2.Status2.LOADING -> {
                updateLayoutState("loading")
            }
            ApiResponse2.Status2.ERROR -> {
                mFirebaseAnalytics.logEvent("upgrade_account_failed", null)
                updateLayoutState("error")
                Timber.d("ERROR upgradeAccount ${response!!.message}")
                showDialogWithDefaults(
                        "Oops",
                        response.message
                )
            }
            else -> {}
        }
    }


    /**
     * On SUCCESS the progress view is not hidden, and the dialog's callback moves the user to
     * MainActivity. LOADING and ERROR toggle the layout the same way as in handleUpgradeResult.
     */
    fun handleUploadResult(response: ApiResponse2<String>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                SimpleSuccessDialog.show(
                        supportFragmentManager,
                        "UPGRADE ACCOUNT IS IN PROGRESS",
                        "We have received your ID Card. Sit back and chill while we are reviewing it. We will notify you when it's done.",
                        iconRes = R.drawable.ic_information_payment,
                        callback = {
                            MainActivity.launch(this)
                        }
                )
            }
            ApiResponse2.Status2.LOADING -> {
                updateLayoutState("loading")
            }
            ApiResponse2.Status2.ERROR -> {
                updateLayoutState("error")
                Timber.d("ERROR uploadPhoto ${response!!.message}")
                showDialogWithDefaults(
                        "Oops",
                        response.message
                )
            }
            else -> {}
        }
    }

    /**
     * The callback receives "sukses" after the user confirms the edit dialog, or "recapture" on
     * every failure path, including the ERROR branch.
     */
    fun handleOcrResult(cardBitmap: Bitmap, callback: (status: String) -> Unit, response: ApiResponse2<ResOCRData>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                // Reaching a status branch means response was non-null, which is why the assertions on
                // response in these branches hold.
                val resOCRData = response!!.data as ResOCRData?
                val ocr: ResOCR? = resOCRData?.data
                if (ocr != null) {
                    mFirebaseAnalytics.logEvent("ektp_photo_success_get_ocr", null)
                    Timber.d("resOCR $ocr")
                    updateLayoutState("success")
                    // nothing could be read from the card: ask for a new photo
                    if (ocr.nomorKartu.isNullOrEmpty() && ocr.tglLahir.isNullOrEmpty() && ocr.nama.isNullOrEmpty()) {
                        mFirebaseAnalytics.logEvent("ektp_photo_failed_read_id", null)
                        SimpleSuccessDialog.show(
                                supportFragmentManager,
                                "INFORMATION",
                                "Failed to read identity, please capture again",
                                callback = {
                                    vProgress.visibility = View.GONE
                                    lytContent.visibility = View.VISIBLE
                                    callback("recapture")
                                }
                        )
                    } else {
                        // Any one non-empty field is enough to get here. For example, an empty
                        // nomorKartu, a null tglLahir and a non-empty nama opens the edit dialog.
                        EditKtpDialog.showDialog(supportFragmentManager, ocr, cardBitmap
                        ) { editData ->
                            vKtpDeskripsi.text = editData.resOCR.nomorKartu
                            vKtpDeskripsi.setTextColor(resources.getColor(R.color.primary))
                            // The next button is enabled here only if a selfie already exists. If
                            // the card is done first, enabling must happen once the selfie
                            // arrives.
                            ktpBitmap = editData.bitmap.resizeBitmap(800, 600)
                            if (selfieBitmap != null) {
                                btnNext.alpha = 1F
                            }
                            // This is the point where resOCR becomes initialized, which
                            // onNextClick and onKtpClick depend on.
                            resOCR = editData.resOCR
                            Timber.d("resOcr callback $resOCR")
                            callback("sukses")
                        }
                    }
                } else {
                    // With no OCR payload, the layout is reset before the dialog. The empty-fields
                    // path instead resets it inside the dialog callback.
                    updateLayoutState("error")
                    SimpleSuccessDialog.show(
                            supportFragmentManager,
                            "INFORMATION",
                            "Failed to read identity, please capture again",
                            callback = {
                                callback("recapture")
                            }
                    )
                }
            }
            ApiResponse2.Status2.LOADING -> {
                updateLayoutState("loading")
            }
            ApiResponse2.Status2.ERROR -> {
                mFirebaseAnalytics.logEvent("ektp_photo_faile_get_ocr", null)
                Timber.d("ERROR ${response!!.message}")
                // The code is compared as a string. "418" gets a fixed message, and any other code
                // shows the server message, or an empty message when it is null.
                if (response.code == "418") {
                    SimpleSuccessDialog.show(
                            supportFragmentManager,
                            "INFORMATION",
                            "Your identify card has been used on our system, please use another",
                            callback = {
                                vProgress.visibility = View.GONE
                                lytContent.visibility = View.VISIBLE
                                callback("recapture")
                            }
                    )
                } else {
                    SimpleSuccessDialog.show(
                            supportFragmentManager,
                            "INFORMATION",
                            response.message ?: "",
                            callback = {
                                vProgress.visibility = View.GONE
                                lytContent.visibility = View.VISIBLE
                                callback("recapture")
                            }
                    )
                }
            }
            else -> {}
        }
    }

    fun launchTakePhoto() {
        takeKtpPhoto()
    }

    private fun onNextClick(view: View) {
        // The alpha doubles as an enabled flag and is compared exactly with 1F. At any other alpha
        // the tap is ignored.
        if (btnNext.alpha == 1F) {
            // Both assertions hold when alpha was set by the OCR callback, since that callback
            // sets ktpBitmap and checks selfieBitmap first.
            val logText = "base64-ktp ${ktpBitmap!!.encodeBitmapToBase64()} " + "\n" +
                    "base64-selfie ${selfieBitmap!!.encodeBitmapToBase64()}"
            Timber.d(logText)
            ConfirmDialog2.showDialog(
                    "Confirmation",
                    "Check your data once again, please make sure your data is correct and you cannot edit any data after you submit",
                    "SUBMIT",
                    "CANCEL",
                    supportFragmentManager
            ) {
                // save the selfie to a file, then request the account upgrade
                val fileName = "selfie_kyc${System.currentTimeMillis()}.png"
                // This local copy shadows the field, so the rest of the block uses one non-null
                // bitmap.
                val selfieBitmap = selfieBitmap!!
                var fileOutputStream: FileOutputStream? = null
                var file: File? = null
                try {
                    file =
                            File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName)
                    fileOutputStream = FileOutputStream(file)
                    // For PNG, Bitmap.compress ignores the quality value, so the 90 has no effect.
                    selfieBitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)
                    fileOutputStream.close()
                } catch (e: IOException) {
                    Timber.d(e.message)
                    // A write failure clears file, which routes to the error dialog below instead
                    // of the request.
                    file = null
                }
                if (file != null) {
                    // Built here but not run. It is handed to handleUpgradeResult and invoked only
                    // on SUCCESS.
                    val uploadPhoto = PhotoUploadAction(this,
                            MultipartBody.Part.createFormData("photo", fileName,
                                    file.asRequestBody("image/*".toMediaTypeOrNull())
                            )
                    )
                    mFirebaseAnalytics.logEvent("upgrade_account_request", null)
                    val repository = _vm.repository
                    // The upgrade request carries the edited resOCR, and the observer is tied to
                    // this activity's lifecycle. Each confirmed submit creates a new loader and
                    // observer.
                    UpgradeOcrLoader(repository, resOCR, repository.appExecutors).asLiveData().observe(this, Observer {
                        handleUpgradeResult(uploadPhoto, it)
                    })
                } else {
                    showDialogWithDefaults(
                            "Opps",
                            getString(R.string.lbl_something_wrong)
                    )
                }
            }
        }
    }

    private fun onSelfieClick(view: View) {
        if (hasCameraPermissions()) {
            mFirebaseAnalytics.logEvent("selfie_photo", null)
            val selfieHandler = SelfieBitmapHandler(this)
            SelfieCameraDialog.showDialog(supportFragmentManager, selfieHandler)
        } else if (!hasCameraPermissions()) {
            // This tap only asks for the permissions and does not retry the camera. The user has
            // to tap again once they are granted.
            ActivityCompat.requestPermissions(this, permissions, cameraRequestCode)
        }
    }

    private fun onKtpClick(view: View) {
        // While checkKtp is hidden, a tap captures a new card. Otherwise it reopens the edit
        // dialog on the stored photo and OCR data.
        if (checkKtp.visibility == View.GONE) {
            takeKtpPhoto()
        } else {
            val bitmap = ktpBitmap
            if (bitmap != null) {
                EditKtpDialog.showDialog(supportFragmentManager, resOCR, bitmap
                ) { editData ->
                    ktpBitmap = editData.bitmap.resizeBitmap(800, 600)
                    vPhoto.setImageBitmap(ktpBitmap)
                    resOCR = editData.resOCR
                    vKtpDeskripsi.text = editData.resOCR.nomorKartu
                    vKtpDeskripsi.setTextColor(resources.getColor(R.color.primary))
                }
            }
        }
    }

    fun takeKtpPhoto() {
        if (hasCameraPermissions()) {
            mFirebaseAnalytics.logEvent("ektp_photo", null)
            CameraIdDialog.showDialog(supportFragmentManager) { cameraIdBitmap: Bitmap ->
                val context = applicationContext
                // The captured bitmap is saved under the "ktp" name and passed on as a URI string.
                // A null URI stops the flow with an error dialog.
                val uri = context.saveBitmapAndGetUri(cameraIdBitmap, "ktp")
                if (uri != null) {
                    // The handler is given this activity, so editor results can reach it.
                    PhotoEditorDialog.newInstance(1, supportFragmentManager, uri.toString(),
                            OcrBitmapHandler(this),
                            ResetAction
                    )
                } else {
                    showDialogWithDefaults(
                            "Oops, Failed to save image",
                            "Please contact customer service"
                    )
                }
            }
        } else if (!hasCameraPermissions()) {
            ActivityCompat.requestPermissions(this, permissions, cameraRequestCode)
        }
    }

    /**
     * "error" and "success" produce the same visibility. Any other string leaves the views
     * unchanged.
     */
    private fun updateLayoutState(status: String) {
        when (status) {
            "loading" -> {
                vProgress.visibility = View.VISIBLE
                lytContent.visibility = View.GONE

            }
            "error" -> {
                vProgress.visibility = View.GONE
                lytContent.visibility = View.VISIBLE
            }
            "success" -> {
                vProgress.visibility = View.GONE
                lytContent.visibility = View.VISIBLE
            }
        }
    }

    private fun hasCameraPermissions(): Boolean {
        // Stops at the first permission not granted. Each call logs exactly one event, so a denied
        // tap on onSelfieClick or takeKtpPhoto logs camera_dont_allow twice, once per check.
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(this,
                            permission)
                != PackageManager.PERMISSION_GRANTED) {
                mFirebaseAnalytics.logEvent("camera_dont_allow", null)
                return false
            }
        }
        mFirebaseAnalytics.logEvent("camera_allow", null)
        return true
    }

    /**
     * Delegates toolbar navigation to the normal back handling.
     */
    fun onBackClick(view: View) {
        onBackPressed()
    }
}
