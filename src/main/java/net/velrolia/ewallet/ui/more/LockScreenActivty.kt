/*
 * Gates return to the app behind a six-digit PIN or, when the account config allows it, a
 * fingerprint dialog. Numpad taps are written into the PIN field, and once that text reaches six
 * characters the PIN goes to the view model. The LiveData result from the view model drives the
 * progress, error and dismissal states. A correct PIN closes only this screen, while the back and
 * close buttons end the whole task. Side dialogs offer dialing customer service, asking for call
 * permission first if needed, or logging out and restarting from the splash screen.
 */
package net.velrolia.ewallet.ui.more

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.core.SessionManager
import app.more.LockScreenPinCallback
import app.net.model.ApiResponse2
import app.ui.dialog.AppDialog
import app.ui.dialog.FingerprintAuthDialog
import app.ui.dialog.PinDialogViewModel
import app.util.deleteLastChar
import app.util.getStringRes
import app.util.replaceSelectedText
import app.util.showDialogWithDefaults
import app.util.toEditable
import com.chaos.view.PinView
import co.infinum.goldfinger.Goldfinger
import kotlinx.android.synthetic.main.activity_lock_screen2.*
import net.velrolia.ewallet.App
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.NumPadView
import net.velrolia.ewallet.ui.SplashActivity
import net.velrolia.ewallet.ui.login.LoginActivity
import androidx.lifecycle.ViewModelProviders

class LockScreenActivty : AppCompatActivity() {

    private lateinit var _vm: PinDialogViewModel
    private var fingerprintHelper: Goldfinger? = null

    private val callPermissions = arrayOf(Manifest.permission.CALL_PHONE)
    /**
     * Request code used to recognise the call-permission result in onRequestPermissionsResult.
     */
    private val callPermissionRequestCode = 122

    /**
     * Passed as the cancel action of the customer service dialog, so cancelling only dismisses it.
     */
    private object NoOpCallback : Function0<Unit> {
        override fun invoke() {}
    }

    private object NoOpCancelCallback : Function0<Unit> {
        override fun invoke() {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock_screen2)

        _vm = ViewModelProviders.of(this).get(PinDialogViewModel::class.java)
        _vm.checkPhoneNumber(SessionManager.instance.phone)

        // The builder picks the implementation for the API level (a no-op one below 23).
        fingerprintHelper = Goldfinger.Builder(this).setLogEnabled(false).build()

        vBtnClose.setOnClickListener { onCloseClicked(it) }
        // Each key press looks up the PIN view by id and edits its text, which in turn fires the
        // TextWatcher below.
        vNumPad.setCallback(object : NumPadView.Callback {
            override fun onDigitClick(digit: Int) {
                val pinview = findViewById<PinView>(R.id.vPin)
                pinview.replaceSelectedText(digit.toString())
            }

            override fun onBackspaceClick() {
                val view = findViewById<PinView>(R.id.vPin)
                view.deleteLastChar()
            }
        })

        vPin.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            // Verification runs only when the length is exactly 6. Clearing the field after a
            // failed attempt drops the length to 0, so the next full six-digit entry triggers a
            // new check.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                charSequence?.let {
                    if (it.length == 6) {
                        val pin = it.toString()
                        val errorMessage = getString(R.string.info_invalid_pin)
                        verifyPin(pin, errorMessage)
                    }
                }
            }
        })

        vCustomerService.setOnClickListener { showCustomerServiceDialog(it) }
        vSwitchAccount.setOnClickListener { showSwitchAccountDialog(it) }

        // Start the ripple animation unless it is already running
        layout_ripplepulse.let {
            if (!it.isRippleAnimationRunning) {
                it.startRippleAnimation()
            }
        }
        // The fingerprint icon stays hidden; fingerprint entry happens only through the dialog
        // opened at the end of onCreate.
        imgFp.visibility = View.GONE
        vNumPad.setBackgroundKeyBoard(R.drawable.btn_numpad_white)
        // The <u> tags make the link-style labels render underlined.
        this.vCustomerService.text = Html.fromHtml("<u>" + getString(R.string.lbl_forgot_pin) + "</u>")
        this.vSwitchAccount.text = Html.fromHtml("<u>" + getString(R.string.lbl_not_account) + "</u>")

        // The dialog opens only if the device has fingerprint hardware, at least one fingerprint
        // is enrolled and the config's flag is true. A null config makes the safe call false, so
        // no dialog is shown.
        if (fingerprintHelper?.hasFingerprintHardware() == true && fingerprintHelper?.hasEnrolledFingerprint() == true) {
            val config = _vm.checkPhoneNumber(SessionManager.instance.phone)
            if (config?.isUsingFingerprintForPin == true) {
                FingerprintAuthDialog.openFingerprintDialog(supportFragmentManager, config, LockScreenPinCallback(this))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Marks the session as being in the foreground each time this screen becomes visible.
        SessionManager.instance.setIsOnBackground(false)
        imgFp.visibility = View.GONE
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the call-permission request is handled here. If granted, the dialer opens with the
        // support number; if denied, an error dialog is shown instead.
        if (requestCode == callPermissionRequestCode) {
            if (hasCallPermission()) {
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${getString(R.string.lbl_nohp_example)}")))
            } else {
                val title = getString(R.string.lbl_opps)
                val message = getString(R.string.info_error_call)
                showDialogWithDefaults(this, title, message)
            }
        }
    }

    /**
     * finishAffinity closes this activity and those below it with the same affinity, so back
     * cannot skip the lock screen and expose the app.
     */
    override fun onBackPressed() {
        ActivityCompat.finishAffinity(this)
    }

    fun onCloseClicked(view: View) {
        ActivityCompat.finishAffinity(this)
    }

    private fun hasCallPermission(): Boolean {
        // Returns false at the first permission not granted and true only if all are granted.
        for (permission: String in callPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) return false
        }
        return true
    }

    /**
     * Confirming starts logout; the observed LiveData result is handled by handleLoginResult.
     */
    fun showSwitchAccountDialog(view: View) {
        val category = AppDialog.DialogCategory.SUCCESS
        val type = AppDialog.DialogType.CONFIRM
        AppDialog.openDialogWithCancel(
                category,
                type,
                getString(R.string.lbl_switch_account),
                getString(R.string.lbl_switch_account_confirm),
                getString(R.string.lbl_switch),
                getString(R.string.lbl_cancel),
                supportFragmentManager,
                { _vm.logout().observe(this) { handleLoginResult(it) } },
                NoOpCancelCallback)
    }

    fun showCustomerServiceDialog(view: View) {
        val category = AppDialog.DialogCategory.SUCCESS
        val type = AppDialog.DialogType.CONFIRM
        AppDialog.openDialogWithCancel(category, type,
                getString(R.string.lbl_forgot_pin),
                getString(R.string.lbl_content_contact_cs),
                getString(R.string.lbl_call),
                getString(R.string.lbl_cancel1),
                supportFragmentManager,
                {
                    // ACTION_DIAL only opens the dialer with the number filled in. Without the
                    // permission, the request result continues in onRequestPermissionsResult.
                    if (hasCallPermission()) {
                        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${getString(R.string.lbl_nohp_example)}")))
                    } else {
                        if (!hasCallPermission()) {
                            ActivityCompat.requestPermissions(this, callPermissions, callPermissionRequestCode)
                        }
                    }
                },
                NoOpCallback
        )
    }

    fun verifyPin(pin: String, errorMessage: String) {
        // Clears any earlier error before the new attempt's result arrives.
        showError(false, null)
        _vm.verifyPin(pin).observe(this) {
            handlePinVerifyResult(pin, errorMessage, it)
        }
    }

    private fun handlePinVerifyResult(pin: String, errorMessage: String, response: ApiResponse2<Boolean>?) {
        // A null response falls into the else branch and changes nothing.
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                setLoading(false)
                if (response?.data == true) {
                    showError(false, null)
                    // Calls the base back behaviour, which finishes just this activity and
                    // uncovers the screen beneath, unlike the overridden onBackPressed that ends
                    // the task.
                    super.onBackPressed()
                } else {
                    showError(true, errorMessage)
                    // Emptying the field lets the user type a fresh six-digit PIN that triggers
                    // verification again.
                    vPin.setText("".toEditable())
                }
            }

            ApiResponse2.Status2.ERROR -> {
                setLoading(false)
                showError(true, getString(R.string.lbl_error_connection))
                val app = App.instance
                AppDialog.DialogCategory.SUCCESS
                // A server code of "101" shows a dialog whose OK action starts the login screen.
                // NEW_TASK is required because the start goes through the application context, and
                // CLEAR_TASK drops the existing activities.
                response!!.code.let {
                    if (it.equals("101")) {
                        AppDialog.openDialogWithPositive(AppDialog.DialogCategory.INFO,
                                AppDialog.DialogType.DEFAULT,
                                "Oops",
                                response.message,
                                app.getStringRes(R.string.lbl_oke), supportFragmentManager, {
                            Intent(app, LoginActivity::class.java).also { intent ->
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK.or(Intent.FLAG_ACTIVITY_CLEAR_TASK))
                                app.startActivity(intent)
                            }
                        })
                    }
                }
                // The field is cleared for every error, whether or not the login dialog was shown.
                vPin.setText("".toEditable())
            }
            // While loading, the progress view replaces the verify view; see setLoading.
            ApiResponse2.Status2.LOADING -> setLoading(true)
            else -> {
            }
        }
    }

    private fun showError(show: Boolean, message: String?) {
        vErrorMessage.visibility = if (show) View.VISIBLE else View.GONE
        vErrorMessage.text = if (show) message else ""
    }


    private fun handleLoginResult(response: ApiResponse2<String>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                // After logout the splash screen starts in a cleared task, so no signed-in screens
                // remain beneath it.
                Intent(this, SplashActivity::class.java).also { intent ->
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                }
                ActivityCompat.finishAfterTransition(this)
                finish()
            }
            ApiResponse2.Status2.ERROR -> {
                setLoading(false)
                showError(true, getString(R.string.global_api_error))
            }
            // Loading and error states mirror the PIN flow, but errors show the generic API
            // message.
            ApiResponse2.Status2.LOADING -> setLoading(true)
            else -> {
            }
        }
    }

    /**
     * Always shows exactly one of the progress and verify views, never both.
     */
    private fun setLoading(loading: Boolean) {
        vProgress.visibility = if (loading) View.VISIBLE else View.GONE
        vPinVerify.visibility = if (loading) View.GONE else View.VISIBLE
    }
}
