/*
 * Displays a user profile with a balance and spending-limit bar, and lets the user edit the
 * contact and address fields and replace the avatar. On creation it observes two LiveData streams
 * from SessionViewModel, one filling the profile form and one the balance views, and then calls
 * resetSessionId. Saving checks gender and email, builds a ReqUpdateProfile and observes a
 * SyncProfileFields result. Changing the avatar checks three runtime permissions, opens an
 * EasyImage chooser, saves the picked image, passes it through PhotoEditorDialog, resizes it and
 * observes an AvatarUploader result. All the status handlers share showLoading, which toggles the
 * progress view and the save button together.
 */
package net.velrolia.ewallet.ui.more

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.util.Patterns
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import java.io.File
import java.io.IOException
import app.ui.LockScreenActivity
import app.util.showAccentDialog
import app.util.showDialogWithDefaults
import app.util.toEditable
import app.util.loadAvatar
import app.util.loadQrCode
import app.util.formatPrice
import app.util.resizeBitmap
import app.util.saveBitmapAndGetUri
import app.util.getDrawableCompat
import app.model.Address
import app.model.Balance
import app.model.User
import app.model.types.MerchantStatus
import app.model.types.PhotoType
import app.net.model.ApiResponse2
import app.net.model.ApiResponse2.Status2
import app.network.request.ReqUpdateProfile
import app.core.AppExecutors
import app.core.CacheManager
import app.ewallet.repository.AvatarUploader
import app.ewallet.repository.SyncProfileFields
import app.more.SessionViewModel
import app.ui.dialog.QrDialog
import app.ui.dialog.PhotoEditorDialog
import kotlinx.android.synthetic.main.activity_profile2.*
import net.velrolia.ewallet.R
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import timber.log.Timber
import kotlin.random.Random

class ProfileActivity : LockScreenActivity() {
    /**
     * Request code for the permission dialog. onRequestPermissionsResult handles only this code
     * and passes any other code to super.
     */
    private val permissionRequestCode = 121

    /**
     * All three permissions must be granted for hasPermissions to return true. A single denial
     * sends onAvatarClick back to requesting the whole set.
     */
    private val cameraPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Assigned in onCreate before observeViewModel runs. Reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: SessionViewModel

    companion object {
        /**
         * Opens this screen from another activity, using the same enter/exit animation pair as the
         * settings menu item.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ProfileActivity::class.java))
            activity.overridePendingTransition(R.anim.enter, R.anim.exit)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before the synthetic view references below are used. The
        // view model must exist before observeViewModel registers its observers.
        setContentView(R.layout.activity_profile2)
        viewModel = ViewModelProviders.of(this).get(SessionViewModel::class.java)

        //toolbar
        setSupportActionBar(vToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        vToolbar.navigationIcon = getDrawableCompat(this, R.drawable.ic_arrow_back_white_18dp)
        // The toolbar's up arrow goes to onNavigationClick, so onOptionsItemSelected only has to
        // handle menu_setting and the default case.
        vToolbar.setNavigationOnClickListener(::onNavigationClick)

        vBtnSave.setOnClickListener(::onSaveClick)
        vAvatar.setOnClickListener(::onAvatarClick)
        observeViewModel()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_profile, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_setting -> {
                startActivity(Intent(this, SettingActivity::class.java))
                overridePendingTransition(R.anim.enter, R.anim.exit)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The outcome is decided by calling hasPermissions again, not by reading grantResults, so all
     * three permissions must be granted. The avatar click is then replayed, so the chooser opens
     * without a second tap.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == permissionRequestCode) {
            if (hasPermissions()) {
                vAvatar.performClick()
            } else {
                showDialogWithDefaults(
                    activity = this,
                    title = getString(R.string.lbl_opps),
                    message = getString(R.string.info_error_profile_perm)
                )
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Every result is passed to EasyImage.handleActivityResult with a callback. A picker error
     * shows a dialog, and picked files go on to the editor.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data.let {
            val imgUri = it?.data
            EasyImage.handleActivityResult(requestCode, resultCode, it, this, object : DefaultCallback() {
                override fun onImagePickerError(exception: Exception?, source: EasyImage.ImageSource?, type: Int) {
                    showDialogWithDefaults(
                        activity = this@ProfileActivity,
                        title = getString(R.string.lbl_opps),
                        message = getString(R.string.info_error_image_select)
                    )
                }

                override fun onImagesPicked(imagesFiles: List<File>, source: EasyImage.ImageSource, type: Int) {
                    // Only the first picked file is used. It is decoded and saved through
                    // saveBitmapAndGetUri under the name "avatar", and a null URI stops the flow
                    // with a dialog.
                    val bitmap = BitmapFactory.decodeFile(imagesFiles[0].path)
                    val uriData = applicationContext.saveBitmapAndGetUri(bitmap, "avatar")
                    Timber.d("URIDATA: $uriData")
                    if (uriData == null) {
                        showDialogWithDefaults(
                            this@ProfileActivity,
                            title = "Oops, Failed to save image",
                            message = "Please contact customer service"
                        )
                    } else {
                        // The editor returns the edited bitmap to prepareAvatar. Cancelling does
                        // nothing, so the current avatar stays.
                        PhotoEditorDialog.newInstance(
                            0,
                            supportFragmentManager,
                            uriData.toString(),
                            callback = { avatar ->
                                prepareAvatar(avatar, source)
                            },
                            cancelCallback = {})
                    }
                }
            })
        }
    }

    fun onNavigationClick(view: View) {
        super.onBackPressed()
    }

    /**
     * With permissions granted, this opens the EasyImage chooser with request code 37740, whose
     * result reaches onActivityResult; an IOException from building the chooser is only printed.
     * Otherwise it requests the permission set, and onRequestPermissionsResult finishes the flow.
     */
    private fun onAvatarClick(view: View) {
        if (hasPermissions()) {
            val intentImg = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val chooseWord = getString(R.string.lbl_select_image_source)
            try {
                startActivityForResult(EasyImage.createChooserIntent(this, chooseWord, true, 0), 37740)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else if (!hasPermissions()) {
            ActivityCompat.requestPermissions(this, cameraPermissions, permissionRequestCode)
        }
    }

    /**
     * Scales the edited bitmap with resizeBitmap(300, 300) and posts the upload to the main-thread
     * executor, because the LiveData.observe call in uploadAvatar must run on the main thread.
     */
    private fun prepareAvatar(bitmap: Bitmap, source: EasyImage.ImageSource) {
        val resisedbadge = bitmap.resizeBitmap(300, 300)
        AppExecutors.getInstance().mainThread().execute {
            uploadAvatar(resisedbadge)
        }
    }

    private fun uploadAvatar(avatar: Bitmap) {
        viewModel.sessionRepository.run {
            // Inside run, this is sessionRepository, which the uploader receives together with its
            // appExecutors. Each call creates a new uploader and a new observer tied to this
            // activity's lifecycle.
            AvatarUploader(avatar, this, PhotoType.AVATAR, appExecutors).result.observe(this@ProfileActivity, Observer {
                onAvatarUploaded(it)
            })
        }
    }

    /**
     * LOADING shows the spinner and disables save. ERROR hides it and shows the response message.
     * SUCCESS hides it, stores a new random value as the CacheManager timestamp and calls
     * resetSessionId. A null response or any other status is ignored.
     */
    private fun onAvatarUploaded(response: ApiResponse2<String>?) {
        when (response?.status) {
            Status2.LOADING -> {
                showLoading(true)
            }

            Status2.ERROR -> {
                showLoading(false)
                showDialogWithDefaults(this, title = getString(R.string.lbl_opps), message = response!!.message)
            }

            Status2.SUCCESS -> {
                showLoading(false)
                CacheManager.getInstance().timestamp = Random.nextLong()
                viewModel.resetSessionId()
            }
            else -> {}
        }
    }

    fun onQrCardClick(view: View) {
        QrDialog.showQrDialog(supportFragmentManager)
    }

    private fun onSaveClick(view: View) {
        // Maps the checked radio button to "M" or "F". With no button checked, the id matches
        // neither branch and genderUser stays null.
        val selectedId: Int = vGender.checkedRadioButtonId
        var genderUser: String? = null
        when (selectedId) {
            R.id.vMale -> genderUser = "M"
            R.id.vFemale -> genderUser = "F"
        }
        // Checks run in order. A missing gender marks vFemale and stops before the email check. An
        // email that fails Patterns.EMAIL_ADDRESS, such as one with no "@", shows a dialog and
        // marks vLEmail. The request is built only when both checks pass.
        if (genderUser == null) {
            vFemale.error = getString(R.string.lbl_empty_gender)
        } else if (!Patterns.EMAIL_ADDRESS.matcher(vIEmail.text.toString()).matches()) {
            showDialogWithDefaults(this, title = "Profile", message = getString(R.string.lbl_chek_profile))
            vLEmail.error = getString(R.string.lbl_email_error_format)
        } else {

            // birthPlace and birthDate are always sent as empty strings. The other fields are
            // copied from the inputs without trimming.
            val profile = ReqUpdateProfile(
                name = vIName.text.toString(),
                email = vIEmail.text.toString(),
                birthPlace = "",
                birthDate = "",
                gender = genderUser,
                address = Address(
                    state = vIState.text.toString(),
                    city = vICity.text.toString(),
                    address = vIAddress.text.toString(),
                    zipCode = vIZipCode.text.toString(),
                    country = vICountry.text.toString()
                )
            )
            // Each valid tap creates a new SyncProfileFields and a new observer. showLoading
            // disables the save button while the status is LOADING.
            val result = SyncProfileFields(viewModel.sessionRepository, profile, viewModel.sessionRepository.appExecutors)
            result.result.observe(this, Observer { onUpdateProfileResult(it) })
        }
    }

    /**
     * On success this clears the errors on the seven input layouts, shows a confirmation dialog
     * and calls resetSessionId, as the avatar upload does.
     */
    private fun onUpdateProfileResult(response: ApiResponse2<String>?) {
        when (response?.status) {
            Status2.LOADING -> {
                showLoading(true)
            }

            Status2.ERROR -> {
                showLoading(false)
                showDialogWithDefaults(this, getString(R.string.lbl_opps), message = response!!.message)
            }

            Status2.SUCCESS -> {
                showLoading(false)
                vlName.error          = null
                vLEmail.error         = null
                vLAddress.error       = null
                vLCity.error          = null
                vLZipCode.error       = null
                vLState.error         = null
                vLCountry.error       = null
                showAccentDialog(
                    activity = this,
                    title = getString(R.string.lbl_success),
                    message = getString(R.string.info_success_profile)
                )
                viewModel.resetSessionId()
            }
            else -> {}
        }
    }

    /**
     * Fills the header and the editable form from the User. The name field is re-enabled first, so
     * only an ACTIVATED status leaves it locked after a reload.
     */
    private fun onProfileLoaded(response: ApiResponse2<User>?) {
        when (response?.status) {
            Status2.LOADING -> {
                showLoading(true)
            }

            Status2.SUCCESS -> {
                (response!!.data as User?)?.run {
                    showLoading(false)
                    vName.text = name
                    // Replaces the first character of noHp with "+62", so "08123456789" is shown
                    // as "+628123456789".
                    vPhone.text = "+62" + this.noHp.substring(1)
                    vIName.isEnabled = true
                   // ACTIVATED also locks the name input and gives the avatar an accent border.
                   // Any status not listed leaves the vUserStatus text unchanged.
                   when(this.status) {
                       MerchantStatus.REGISTERED ->  vUserStatus.text = "Registered"
                       MerchantStatus.REQUEST -> vUserStatus.text = "Request"
                       MerchantStatus.ACTIVATED -> {
                           vUserStatus.text = "Upgraded"
                           vIName.isEnabled = false
                           vAvatar.setBorderColor(resources.getColor(R.color.accent))
                       }
                       MerchantStatus.ON_PROCCESS -> vUserStatus.text = "On Process"
                       MerchantStatus.DISABLED -> vUserStatus.text = "Disable"
                       MerchantStatus.REJECTED -> vUserStatus.text = "Reject"
                       else -> {}
                   }
                    vIName.setText(this.name.toEditable())
                    vIEmail.setText(this.email?.toEditable())
                    vIAddress.setText(this.address?.address?.toEditable())
                    vICity.setText(this.address?.city?.toEditable())
                    vIZipCode.setText(this.address?.zipCode?.toEditable())
                    vIState.setText(this.address?.state?.toEditable())
                    vICountry.setText(this.address?.country?.toEditable())
                    val gender = this.passwordHash?.toUpperCase()
                    if (gender == "M") vMale.isChecked = true else if (gender == "F") vFemale.isChecked = true

                    // The avatar and the QR image are both loaded from noHp, with fixed
                    // placeholder and error drawables. The QR card's click listener is attached
                    // only after a profile has loaded.
                    vAvatar.loadAvatar(this@ProfileActivity, this.noHp, placeholderRes = R.drawable.user_green, errorRes = R.drawable.user_green)
                    imgQrBayarind.loadQrCode(this@ProfileActivity, this.noHp, placeholderRes = R.drawable.ic_person_white_24dp, errorRes = R.drawable.ic_person_white_24dp)
                    cardBayarind.setOnClickListener(::onQrCardClick)
                }
            }

            Status2.ERROR -> {
                showLoading(false)
                showDialogWithDefaults(this, getString(R.string.lbl_opps), message = response!!.message)
            }
            else -> {}
        }
    }

    /**
     * LOADING and ERROR are ignored here, so a balance failure shows no dialog. On success the bar
     * becomes determinate, with max set to limit and progress to currentTransaction, both
     * truncated by toInt. For example, a limit of 2000000 with 500000 spent fills a quarter of the
     * bar, and the label shows both amounts formatted with "Rp".
     */
    private fun onBalanceLoaded(response: ApiResponse2<Balance?>?) {
        when (response?.status) {
            Status2.LOADING -> {}

            Status2.SUCCESS -> {
                (response!!.data as Balance?)?.run {
                    vBalance.text = balance.formatPrice("Rp")
                    vKuota.isIndeterminate = false
                    vKuota.max = limit.toInt()
                    vKuota.progress = currentTransaction.toInt()
                    vKuotaInfo.text = "${currentTransaction.formatPrice("Rp")}/${limit.formatPrice("Rp")}"
                }
            }
            else -> {}
        }
    }

    /**
     * Returns false at the first permission that is not granted.
     */
    private fun hasPermissions(): Boolean {
        for (permission in cameraPermissions) {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) return false
        }
        return true
    }

    /**
     * Both observers are registered before resetSessionId is called. Profile data goes to
     * onProfileLoaded, and the loadProfile stream, which carries a Balance, goes to
     * onBalanceLoaded.
     */
    private fun observeViewModel() {
        viewModel.observeSessionData().observe(this, Observer { onProfileLoaded(it) })
        viewModel.loadProfile().observe(this, Observer { onBalanceLoaded(it) })
        viewModel.resetSessionId()
    }

    /**
     * The save button cannot be tapped while the spinner is visible for any LOADING status.
     */
    private fun showLoading(show: Boolean) {
        vProgress.visibility = if (show) View.VISIBLE else View.GONE
        vBtnSave.isEnabled = !show
    }
}
