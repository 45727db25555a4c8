/*
 * Screen for changing the signed-in user's password. onSaveClick checks the three input fields
 * locally. When they pass, change sends the request through the view model, along with a device id
 * kept in this activity's preferences. onChangeResult turns each status update into the loading
 * state, an error dialog or the onDone callback. On success, onDone shows one of four dialogs,
 * chosen by fingerprint hardware, enrollment and the stored auth config for the session's noHp.
 */
package net.velrolia.ewallet.ui.more

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.edit
import androidx.lifecycle.ViewModelProviders
import co.infinum.goldfinger.Goldfinger
import kotlinx.android.synthetic.main.activity_change_password.*
import net.velrolia.ewallet.R
import app.core.SessionManager
import app.net.model.ApiResponse2
import app.util.getStringRes
import app.util.isValidPassword
import app.util.showDialogWithDefaults
import app.ui.LockScreenActivity
import app.ui.dialog.AlertDialogs
import app.more.ChangePasswordBackCallback
import app.more.ChangePasswordCloseCallback
import app.more.ChangePasswordDoneCallback
import app.more.ChangePasswordRetryCallback
import app.more.ChangePasswordSubmitCallback
import app.more.ChangePasswordViewModel
import java.util.UUID

class ChangePasswordActivity : LockScreenActivity() {

    /**
     * Assigned in onCreate before the click listeners are attached, so the handlers can rely on it
     * being set.
     */
    lateinit var _vm: ChangePasswordViewModel
    /**
     * Stays null until onCreate builds it; the safe calls in the success path treat null as having
     * no fingerprint hardware.
     */
    var biometricHelper: Goldfinger? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        _vm = ViewModelProviders.of(this).get(ChangePasswordViewModel::class.java)
        // The builder picks the implementation for the API level (a no-op one below 23).
        biometricHelper = Goldfinger.Builder(this).setLogEnabled(false).build()

        vToolbar.setNavigationOnClickListener { onNavigationClick(it) }
        vBtnSave.setOnClickListener { onSaveClick(it) }

        // Opens with the form visible and the progress indicator hidden.
        showLoading(false)
    }

    private fun onNavigationClick(view: View) {
        super.onBackPressed()
    }

    private fun onSaveClick(view: View) {
        val oldPassword = vIOldPassword.text.toString()
        val newPassword = vINewPassword.text.toString()
        val reNewPassword = vIReNewPassword.text.toString()

        // Errors are cleared first, so only messages from the current attempt remain on screen.
        vLOldPassword.error = null
        vLNewPassword.error = null
        vLReNewPassword.error = null

        // Every check runs even after an earlier one fails, so all three fields can show their
        // errors at the same time.
        var isValid = true
        if (oldPassword.isEmpty()) {
            vLOldPassword.error = getString(R.string.info_error_old_password_empty)
            isValid = false
        }

        // The checks are ordered empty, then format, then same as old, and only the first failing
        // one is shown; a new password equal to the old one but badly formatted gets the format
        // error.
        if (newPassword.isEmpty()) {
            vLNewPassword.error = getString(R.string.lbl_new_password) + " " + getString(R.string.lbl_cant_empty)
            isValid = false
        } else if (!newPassword.isValidPassword()) {
            vLNewPassword.error = getString(R.string.info_error_format_password)
            isValid = false
        } else if (oldPassword == newPassword) {
            vLNewPassword.error = getString(R.string.info_cant_same)
            isValid = false
        }

        if (reNewPassword.isEmpty()) {
            vLReNewPassword.error = getString(R.string.lbl_confirmation_new_password) + " " + getString(R.string.lbl_cant_empty)
            isValid = false
        } else if (newPassword != reNewPassword) {
            vLReNewPassword.error = getString(R.string.info_error_renew_password_not_match)
            isValid = false
        }

        if (isValid) {
            // onDone runs only after the request reports SUCCESS.
            change(vIOldPassword.text.toString(), vINewPassword.text.toString(), onDone = {
                // Fingerprint login must be set up again once the password has changed
                if (biometricHelper?.hasFingerprintHardware() == true && biometricHelper?.hasEnrolledFingerprint() == true) {
                    val accessKey = SessionManager.instance
                    val authConfig = _vm.getAuthConfig(accessKey.noHp)
                    if (authConfig != null) {
                        // The fingerprint-for-password flag is switched off and saved before the
                        // yes/no dialog is shown; its answers go to the Submit and Back callbacks.
                        if (authConfig.isUsingFingerprintForPassword) {
                            _vm.saveAuthConfig(authConfig.copy(isUsingFingerprintForPassword = false))
                            AlertDialogs.openDialogWithCancel(AlertDialogs.AlertType.SUCCESS, AlertDialogs.AlertStyle.CONFIRM, getStringRes(this@ChangePasswordActivity, R.string.lbl_success), getStringRes(this@ChangePasswordActivity, R.string.info_success_change_password_set_fp), getStringRes(this@ChangePasswordActivity, R.string.lbl_yes), getStringRes(this@ChangePasswordActivity, R.string.lbl_no), supportFragmentManager, ChangePasswordSubmitCallback(this@ChangePasswordActivity), ChangePasswordBackCallback(this@ChangePasswordActivity))
                        } else {
                            AlertDialogs.openDialogWithPositive(AlertDialogs.AlertType.SUCCESS, AlertDialogs.AlertStyle.DEFAULT, getString(R.string.lbl_success), getString(R.string.info_success_change_password), getString(R.string.lbl_close), supportFragmentManager, ChangePasswordDoneCallback(this))
                        }
                    } else {
                        // With no stored config the same success message is shown as in the other
                        // plain branches, but the Retry callback handles it.
                        AlertDialogs.openDialogWithPositive(AlertDialogs.AlertType.SUCCESS, AlertDialogs.AlertStyle.DEFAULT, getString(R.string.lbl_success), getString(R.string.info_success_change_password), getString(R.string.lbl_close), supportFragmentManager, ChangePasswordRetryCallback(this))
                    }
                } else {
                    AlertDialogs.openDialogWithPositive(AlertDialogs.AlertType.SUCCESS, AlertDialogs.AlertStyle.DEFAULT, getString(R.string.lbl_success), getString(R.string.info_success_change_password), getString(R.string.lbl_close), supportFragmentManager, ChangePasswordCloseCallback(this))
                }
            })
        }
    }

    private fun onChangeResult(onDone: () -> Unit, resource: ApiResponse2<String?>?) {
        // A null resource, or any status not listed, falls through to else and changes nothing.
        when (resource?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                showLoading(false)
                onDone()
            }

            ApiResponse2.Status2.ERROR -> {
                showLoading(false)
                // The non-null assertion holds because a null resource cannot match ERROR.
                showDialogWithDefaults(this, getString(R.string.lbl_opps), resource!!.message)
            }

            ApiResponse2.Status2.LOADING -> {
                showLoading(true)
            }

            else -> {}
        }
    }

    private fun change(oldPassword: String, newPassword: String, onDone: () -> Unit = {}) {
        // Reuse the stored device id, or store a freshly generated one
        val shp = getPreferences(Context.MODE_PRIVATE)
        // A new UUID is generated on every call but used only when no id is stored yet; the write
        // below then keeps it for later calls.
        var deviceId = shp.getString(getStringRes(this@ChangePasswordActivity, R.string.shpref_deviceid), UUID.randomUUID().toString())
        shp.edit {
            putString(getStringRes(this@ChangePasswordActivity, R.string.shpref_deviceid), deviceId)
        }
        // getString returns a nullable String, so this gives the view model a non-null id.
        deviceId = deviceId.orEmpty()

        // Observed with this activity as lifecycle owner; each emitted status goes to
        // onChangeResult with this attempt's onDone.
        _vm.changePassword(oldPassword, newPassword, deviceId).observe(this@ChangePasswordActivity) {
            onChangeResult(onDone, it)
        }
    }

    /**
     * The progress indicator and the form always take opposite visibility.
     */
    fun showLoading(active: Boolean) {
        vProgress.visibility = if (active) View.VISIBLE else View.GONE
        vPasswordForm.visibility = if (active) View.GONE else View.VISIBLE
    }
}
