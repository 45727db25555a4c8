/*
 * Lets the user pick two identity photos, an ID card (photoType 1) and a close-up (photoType 2),
 * through the EasyImage chooser, then uploads both. Each picked file is decoded on the disk
 * executor and turned into a 600px upload copy and a 200px preview copy, with camera shots rotated
 * by their EXIF orientation. Both copies are saved to the app folder under names chosen by
 * photoType, and the preview is then read back and posted to the main thread for display.
 * photoType is shared state: the click handlers set it before the chooser opens, and the
 * permission retry, save and preview steps read it later, so it is kept across recreation. Upload
 * reads both full-size files and submits the ID card first; the close-up goes only after that
 * succeeds, and the final dialog leads to the upgrade screen.
 */
package net.velrolia.ewallet.ui.more

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import app.util.ViewIds
import app.net.model.ApiResponse2
import app.core.AppExecutors
import app.util.getDrawableCompat
import app.util.loadBitmapFromAppFolder
import app.model.types.PhotoType
import app.ewallet.repository.AvatarUploader
import app.util.resizeBitmap
import app.util.saveBitmapToAppFolder
import app.util.showDialogWithDefaults
import app.ui.LockScreenActivity
import app.more.StatusViewModel
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import java.io.File
import java.io.IOException
import app.util.deleteFile
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.upgrade.UpgradeAccountNewActivity
import androidx.lifecycle.ViewModelProviders

class KYCActivity : LockScreenActivity() {
    private lateinit var viewModel: StatusViewModel
    /**
     * 0 means no slot is selected, 1 is the ID card and 2 the close-up; with 0, loadPreviewImage
     * returns early, processImageFile saves nothing and showPreviewBitmap changes no view.
     */
    private var photoType = 0
    /**
     * Matched in onRequestPermissionsResult; results carrying any other request code are passed to
     * the superclass.
     */
    private val permissionRequestCode = 121
    /**
     * hasPermissions needs every entry granted, so the chooser opens only when all three are held.
     */
    private val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    // Appended to the file name of the small preview copy of each photo
    private var fileSuffix = "_placeholder"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kyc)
        // Restoring the pending slot lets a permission or picker result that arrives after
        // recreation target the right image, and lets the preview load below show that slot's
        // saved copy.
        photoType = savedInstanceState?.getInt("photoType", 0) ?: 0


        viewModel = ViewModelProviders.of(this).get(
            StatusViewModel::class.java
        )

        setSupportActionBar(findViewById<Toolbar>(ViewIds.vToolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        findViewById<Toolbar>(ViewIds.vToolbar).apply {
            navigationIcon = getDrawableCompat(this@KYCActivity, R.drawable.ic_arrow_back_white_18dp)
            setNavigationOnClickListener { this@KYCActivity.onBackClick(it) }
        }

        // Clears the full-size files on every fresh create (not on recreation) so an upload can only
        // send photos picked in this session. The suffixed preview copies are not removed here.
        if (savedInstanceState == null) {
            deleteFile("id_card.png")
            deleteFile("close_up.png")
        }

        findViewById<AppCompatImageView>(ViewIds.vIdCard).setOnClickListener(this::onIdCardClick)
        findViewById<AppCompatImageView>(ViewIds.vCloseUp).setOnClickListener(this::onCloseUpClick)
        findViewById<Button>(ViewIds.vBtnUpload).setOnClickListener(this::onUploadClick)

        val executors = AppExecutors.get()
        // Only the preview for the current photoType is read; on a fresh start photoType is 0, so
        // nothing is loaded.
        executors.diskIO.execute { loadPreviewImage() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("photoType", photoType)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // After a grant, clicking the remembered slot's view runs its click handler again, which
        // sets the same photoType and now opens the chooser; with photoType 0 nothing is clicked.
        if (requestCode == permissionRequestCode) {
            if (hasPermissions()) {
                when (photoType) {
                    1 -> findViewById<AppCompatImageView>(ViewIds.vIdCard).performClick()
                    2 -> findViewById<AppCompatImageView>(ViewIds.vCloseUp).performClick()
                }
            } else
                showDialogWithDefaults(
                    this,
                    getString(R.string.lbl_opps),
                    getString(R.string.info_error_profile_perm)
                )
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                showDialogWithDefaults(
                    this@KYCActivity,
                    getString(R.string.lbl_opps),
                    getString(R.string.info_error_image_select)
                )
            }

            override fun onImagesPicked(imagesFiles: List<File>, source: EasyImage.ImageSource, type: Int) {
                // Only a result with exactly one file is processed; an empty or multi-file result
                // is dropped without any message.
                if (imagesFiles.size == 1)
                    processSelectedImage(imagesFiles[0], source)
            }
        })
    }

    private fun openImageChooser() {
        if (hasPermissions()) {
            val title = getString(R.string.lbl_select_image_source)

            // Building the chooser intent can throw IOException, which is reported with the same
            // dialog as a failed pick.
            try {
                val intent = EasyImage.createChooserIntent(this, title, true, 0)
                startActivityForResult(intent, 37740)
            } catch (e: IOException) {
                e.printStackTrace()
                showDialogWithDefaults(
                    this,
                    getString(R.string.lbl_opps),
                    getString(R.string.info_error_image_select)
                )
            }

        } else if (!hasPermissions())
            // The outcome arrives in onRequestPermissionsResult, which reopens the chooser for the
            // same slot when every permission is granted.
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode)
    }

    private fun hasPermissions(): Boolean {
        // Returns false at the first permission not granted; an empty array would yield true.
        permissions.forEach { permission ->
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                return false
        }
        return true
    }

    private fun showLoading(show: Boolean) {
        // The progress bar and the scroll content are shown one at a time: while one is visible,
        // the other is gone.
        findViewById<ProgressBar>(ViewIds.vProgress).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<NestedScrollView>(ViewIds.vKyc).visibility = if (show) View.GONE else View.VISIBLE
    }

    private fun onBackClick(view: View) = super.onBackPressed()

    private fun onIdCardClick(view: View) {
        photoType = 1
        openImageChooser()
    }

    private fun onCloseUpClick(view: View) {
        photoType = 2
        openImageChooser()
    }

    private fun onUploadClick(view: View) {
        // The spinner stays up until a missing photo is detected or an upload reports SUCCESS or
        // ERROR.
        showLoading(true)
        val executors = AppExecutors.get()
        // Both full-size files are read on the disk executor, and the bitmaps are then handed to
        // the main thread for the upload chain.
        executors.diskIO.execute { loadPlaceholderImages() }
    }

    private fun processSelectedImage(file: File, imageSource: EasyImage.ImageSource) {
        val executors = AppExecutors.get()
        executors.diskIO.execute { processImageFile(file, imageSource) }
    }

    private fun loadPreviewImage() {

        val filename = when (photoType) {
            1 -> "id_card.png"
            2 -> "close_up.png"
            else -> return
        }
        // Reads the 200px preview copy rather than the upload copy; a missing file gives null, and
        // the image view keeps its current content.
        val bitmap = loadBitmapFromAppFolder("$filename$fileSuffix")

        bitmap?.let {
            val executors = AppExecutors.get()
            executors.mainThread.execute { showPreviewBitmap(it) }
        }
    }

    private fun loadPlaceholderImages() {
        // These are the 600px upload copies; each is null if no photo of that kind was saved since
        // onCreate deleted them on a fresh start.
        val idCard = loadBitmapFromAppFolder("id_card.png")
        val closeUp = loadBitmapFromAppFolder("close_up.png")

        val executors = AppExecutors.get()
        executors.mainThread.execute { uploadPlaceholderPhotos(idCard, closeUp) }
    }

    private fun uploadPlaceholderPhotos(idCard: Bitmap?, closeUp: Bitmap?) {
        // The ID card is checked before the close-up, so if both are missing only the ID card
        // error is shown.
        if (idCard == null) {
            showLoading(false)
            showDialogWithDefaults(
                this,
                getString(R.string.lbl_opps),
                getString(R.string.lbl_error_id_card)
            )
            return
        }

        if (closeUp == null) {
            showLoading(false)
            showDialogWithDefaults(
                this,
                getString(R.string.lbl_opps),
                getString(R.string.lbl_error_id_card_photo)
            )
            return
        }

        // The close-up upload is started only from the ID card upload's SUCCESS callback, so an
        // ERROR on the first photo ends the chain with its dialog and the second is never sent.
        submitPhoto(PhotoType.ID_CARD, idCard) {
            submitPhoto(PhotoType.CLOSE_UP, closeUp, KycSuccessCallback(this))
        }
    }

    private fun processImageFile(image: File, imageSource: EasyImage.ImageSource) {
        // This runs on the disk executor, so a decode failure (null for a file that is not a
        // readable image) posts its error dialog to the main thread.
        val targetUriBitmap = BitmapFactory.decodeFile(image.path)
        if (targetUriBitmap == null) {
            AppExecutors.get().mainThread.execute {
                showDialogWithDefaults(
                    this,
                    getString(R.string.lbl_opps),
                    getString(R.string.info_error_image_select)
                )
            }
            return
        }
        // The upload copy comes from resizeBitmap(600, 600) and the preview from resizeBitmap(200,
        // 200), applied to a separate decode of the same file.
        var targetScaledBitmap = targetUriBitmap.resizeBitmap(600, 600)

        val previewBitmap = BitmapFactory.decodeFile(image.path)
        var scaledPreviewBitmap = previewBitmap.resizeBitmap(200, 200)

        // The EXIF rotation is applied to both the 200px preview and the 600px upload copy.
        if (imageSource == EasyImage.ImageSource.CAMERA_IMAGE) {
            val rawPreviewBitmap = BitmapFactory.decodeFile(image.path)
            scaledPreviewBitmap = rawPreviewBitmap.resizeBitmap(200, 200)
            val exif = ExifInterface(image.path)
            // A missing tag defaults to 1, the normal orientation; only the three rotate values
            // set an angle, so any other value leaves rotate at 0. Example: ORIENTATION_ROTATE_90
            // gives rotate 90, and a 600 by 450 bitmap becomes 450 by 600.
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
            var rotate = 0
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_270 -> rotate = 270
                ExifInterface.ORIENTATION_ROTATE_180 -> rotate = 180
                ExifInterface.ORIENTATION_ROTATE_90 -> rotate = 90
            }

            val matrix = Matrix()
            if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
                matrix.preRotate(rotate.toFloat())
            }
            // The same matrix is applied to both copies, so the preview and the uploaded photo end
            // up with the same orientation.
            scaledPreviewBitmap = Bitmap.createBitmap(
                scaledPreviewBitmap,
                0,
                0,
                scaledPreviewBitmap.width,
                scaledPreviewBitmap.height,
                matrix,
                true
            )
            targetScaledBitmap = Bitmap.createBitmap(
                targetScaledBitmap,
                0,
                0,
                targetScaledBitmap.width,
                targetScaledBitmap.height,
                matrix,
                true
            )
        }

        // Each pick overwrites the earlier files for its slot; the preview copy's name is the
        // upload name plus fileSuffix.
        when (photoType) {
            1 -> {
                saveBitmapToAppFolder(targetScaledBitmap, "id_card.png")
                saveBitmapToAppFolder(scaledPreviewBitmap, "id_card.png$fileSuffix")
            }
            2 -> {
                saveBitmapToAppFolder(targetScaledBitmap, "close_up.png")
                saveBitmapToAppFolder(scaledPreviewBitmap, "close_up.png$fileSuffix")
            }
        }
        // The preview is shown by the same path onCreate uses: it is read on the disk executor and
        // then posted to the main thread by loadPreviewImage.
        AppExecutors.get().diskIO.execute { loadPreviewImage() }
    }

    /**
     * LOADING keeps the spinner up, SUCCESS hides it and runs the next step, ERROR hides it and
     * shows the response message, and a null response changes nothing.
     */
    private fun onUploadResult(callback: () -> Unit, response: ApiResponse2<String>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                showLoading(false)
                callback()
            }
            ApiResponse2.Status2.ERROR -> {
                showLoading(false)
                showDialogWithDefaults(
                    this,
                    getString(R.string.lbl_opps),
                    response.message
                )
            }
            ApiResponse2.Status2.LOADING -> showLoading(true)
            else -> {}
        }
    }

    private fun submitPhoto(type: PhotoType, bitmap: Bitmap, callback: () -> Unit) {
        val statusRepository = viewModel.statusRepository
        // Each call creates a new uploader and observes its result with this activity as lifecycle
        // owner, so updates stop once the activity is destroyed.
        AvatarUploader(
            bitmap,
            statusRepository,
            type,
            statusRepository.appExecutors
        ).result.observe(this) { apiResponse ->
            onUploadResult(callback, apiResponse)
        }
    }

    private fun showPreviewBitmap(bitmap: Bitmap) {
        when (photoType) {
            1 -> findViewById<AppCompatImageView>(ViewIds.vIdCard).setImageBitmap(bitmap)
            2 -> findViewById<AppCompatImageView>(ViewIds.vCloseUp).setImageBitmap(bitmap)
        }
    }

    /**
     * Used as the last step of the upload chain, after the close-up succeeds; it shows an untitled
     * info dialog and passes it a block that opens the upgrade account screen.
     */
    private class KycSuccessCallback(
        private val activity: AppCompatActivity
    ) : () -> Unit {
        override fun invoke() {
            showDialogWithDefaults(
                activity,
                "",
                activity.getString(R.string.info_upload_kyc)
            ) {
                openUpgradeAccount(activity)
            }
        }
    }

    companion object {
        /**
         * It sits in the companion object, so any Activity can start the upgrade screen, with the
         * enter and exit animations, without a KYCActivity instance.
         */
        fun openUpgradeAccount(activity: Activity) {
            activity.startActivity(Intent(activity, UpgradeAccountNewActivity::class.java))
            activity.overridePendingTransition(R.anim.enter, R.anim.exit)
        }
    }
}
