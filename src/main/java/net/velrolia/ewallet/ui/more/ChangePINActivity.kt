/*
 * Lets a signed-in user change their PIN. Saving first checks the three fields on the device, then
 * asks the pin repository to verify the SHA-256 hex of the old PIN. If that succeeds, an OTP
 * dialog opens, and the OTP is sent together with the new and old PIN through ChangePinResource.
 * Both requests report through LiveData of ApiResponse2: LOADING, SUCCESS and ERROR swap the
 * spinner with the form and choose which dialog appears. After a successful change, the
 * fingerprint state and the stored config for the session phone number decide which success dialog
 * and follow-up action the user sees.
 */
package net.velrolia.ewallet.ui.more

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.core.SessionManager
import app.util.getStringRes
import app.util.isValidPin
import app.net.model.ApiResponse2
import app.network.request.ReqChangePin
import app.ewallet.repository.ChangePinResource
import app.util.sha256Hex
import app.util.showDialogWithDefaults
import app.util.showKeyboard
import app.ui.LockScreenActivity
import app.ui.dialog.AppDialog
import app.ui.dialog.OtpDialog
import app.more.BackPressAction
import app.more.ChangePINViewModel
import app.more.ChangePinDoneAction
import app.more.ChangePinFinishAction
import app.more.ChangePinResetAction
import app.more.ChangePinRetryAction
import app.more.PinChangeAction
import app.more.PinInputWatcher
import co.infinum.goldfinger.Goldfinger
import kotlinx.android.synthetic.main.activity_change_pin.*
import net.velrolia.ewallet.R

class ChangePINActivity : LockScreenActivity() {



    /**
     * Built in onCreate and read only in handleOtpResult, to check for fingerprint hardware and
     * enrolled fingerprints.
     */
    private var fingerprintHelper: Goldfinger? = null

    /**
     * Assigned in onCreate before any listener is attached, so the click and result handlers can
     * use its repositories without a null check.
     */
    lateinit var _vm: ChangePINViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_pin)

        // ViewModelProviders.of(this) scopes the model to this activity, so it survives
        // configuration changes.
        _vm = ViewModelProviders.of(this).get(ChangePINViewModel::class.java)


        // The builder picks the implementation for the API level (a no-op one below 23).
        fingerprintHelper = Goldfinger.Builder(this).setLogEnabled(false).build()


        // Keeps the soft keyboard visible while the PIN fields are on screen.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        vToolbar.setNavigationOnClickListener(::onBackClicked)
        vBtnSave.setOnClickListener(::onSaveClicked)

        // Starts with the form visible and the spinner hidden.
        setLoading(false)


        vOldPin.requestFocus()
        vOldPin.showKeyboard()

        // Each field gets its own watcher, built from that field and this activity.
        vOldPin.addTextChangedListener(PinInputWatcher(vOldPin,this))
        vPin.addTextChangedListener(PinInputWatcher(vPin,this))
        vPinConfirm.addTextChangedListener(PinInputWatcher(vPinConfirm,this))
    }

    private fun onSaveClicked(view: View) {
        val oldPin = vOldPin.text.toString()
        val newPin = vPin.text.toString()
        val pinConfirm = vPinConfirm.text.toString()



        if(newPin.length!=6 && pinConfirm.length!=6){
            showDialogWithDefaults(this, getString(R.string.lbl_opps), "PIN length must not be less than 6")
            return
        }

        // The checks run in order, and the first one that fails shows its dialog and returns. An
        // empty old PIN leaves every field as it is. The later failures call clearPinFields, which
        // wipes the new and confirm fields but keeps the old PIN.
        if (oldPin.isEmpty()) {
            showDialogWithDefaults(
                this,
                getString(R.string.lbl_opps),
                getString(R.string.info_error_old_pin)
            )
            return
        }

        if (newPin.isEmpty()) {
            showDialogWithDefaults(
                this,
                getString(R.string.lbl_opps),
                getString(R.string.info_error_new_pin)
            )
            clearPinFields()
            return
        }


        if (pinConfirm.isEmpty()) {
            showDialogWithDefaults(
                this,
                getString(R.string.lbl_opps),
                getString(R.string.info_error_renew_pin)
            )
            clearPinFields()
            return
        }

        // Only the new PIN is validated; the confirmation only has to equal it, which the next
        // check tests.
        if(!newPin.isValidPin()){
            showDialogWithDefaults(
                this,
                getString(R.string.lbl_opps),
                getString(R.string.info_error_validate_renew_pin)
            )
            clearPinFields()
            return

        }

        if (newPin != pinConfirm) {
            showDialogWithDefaults(
                this,
                getString(R.string.lbl_opps),
                getString(R.string.info_error_renew_pin_not_match)
            )
            clearPinFields()
            return
        }

        // For example, if both the old and the new PIN are 123456, the change is rejected here
        // before any request is made.
        if (newPin == oldPin) {
            showDialogWithDefaults(
                this,
                getString(R.string.lbl_opps),
                getString(R.string.info_error_renew_pin_match)
            )
            clearPinFields()
            return
        }

        // Only the hash of the old PIN is sent for checking. The raw PINs stay captured in the
        // observer for the later change request. The observer is tied to this activity's
        // lifecycle, and every tap on save registers a new one.
        _vm.pinRepository.checkPin(oldPin.sha256Hex()).observe(this,
            Observer { response ->
                handleChangePinResult(oldPin, newPin, response)
            })
    }

    private fun handleChangePinResult(oldPin: String, newPin: String, response: ApiResponse2<*>?) {
        // A null response or any other status falls into the empty else branch and changes
        // nothing.
        when (response?.status) {
            ApiResponse2.Status2.LOADING -> setLoading(true)
            ApiResponse2.Status2.SUCCESS -> {
                setLoading(false)

                // The data is compared with true, so null or non-Boolean data is treated as a
                // wrong old PIN.
                if (response?.data == true) {
                    OtpDialog.showOtpDialog(supportFragmentManager, SessionManager.instance.noHp) { otp ->


                        val pinRepository = _vm.pinRepository
                        // Runs when the OTP dialog returns a code. The request carries the new
                        // PIN, the old PIN and the OTP, and each emission from the resource's
                        // LiveData goes to handleOtpResult.
                        ChangePinResource(pinRepository, ReqChangePin(newPin, oldPin, otp), pinRepository.appExecutors)
                            .liveData
                            .observe(this,
                                Observer { response ->
                                    handleOtpResult(newPin, response)
                                })



                    }
                } else {
                    showDialogWithDefaults(
                        this,
                        getString(R.string.lbl_opps),
                        getString(R.string.info_invalid_old_pin)
                    )
                }
            }
            ApiResponse2.Status2.ERROR -> {
                setLoading(false)
                showDialogWithDefaults(this, getString(R.string.lbl_opps), response?.message)
            }
            else -> {
            }
        }
    }

    /**
     * Handed to PinChangeAction. It opens a success dialog whose close button goes to
     * ChangePinResetAction.
     */
    private val showSuccess  : () -> Unit = {
        AppDialog.openDialogWithPositive(
            category = AppDialog.DialogCategory.SUCCESS,
            type = AppDialog.DialogType.DEFAULT,
            title = getString(R.string.lbl_success),
            content = getString(R.string.info_success_change_finger),
            postive = getString(R.string.lbl_close),
            fm = supportFragmentManager,
            callback = ChangePinResetAction(this)
        )
    }

    private fun handleOtpResult(newPin: String, response: ApiResponse2<*>?) {
        when (response?.status) {
            ApiResponse2.Status2.LOADING -> setLoading(true)
            ApiResponse2.Status2.SUCCESS -> {
                setLoading(false)


                // Both checks must return true. If fingerprintHelper is null, the comparisons give
                // false and the fingerprint branch is skipped.
                var isFPAvailable =  fingerprintHelper?.hasFingerprintHardware() == true &&  fingerprintHelper?.hasEnrolledFingerprint() == true

                if(isFPAvailable){
                    val noHp = SessionManager.instance.noHp
                    // Looks up the stored config by the session phone number. A null result leads
                    // to the dialog that uses ChangePinDoneAction.
                    val config = _vm.passwordRepository.findByPhone(noHp)
                    if (config != null)
                        if (config.isUsingFingerprintForPin) {
                            // The flag is saved as false before the dialog appears, so the stored
                            // config no longer marks fingerprint use whichever answer the user
                            // gives.
                            _vm.passwordRepository.saveData(
                                config.copy(
                                    isUsingFingerprintForPin = false
                                )
                            )


                            // The positive button runs PinChangeAction with the new PIN and
                            // showSuccess; the negative button runs BackPressAction.
                            AppDialog.openDialogWithCancel(
                                AppDialog.DialogCategory.SUCCESS,
                                AppDialog.DialogType.CONFIRM,
                                getStringRes(this,
                                    R.string.lbl_success),
                                getStringRes(this,
                                    R.string.info_success_change_pin_set_fp),
                                getStringRes(this,
                                    R.string.lbl_yes),
                                getStringRes(this,
                                    R.string.lbl_no),
                                supportFragmentManager,
                                PinChangeAction(this,newPin,showSuccess)  ,
                                BackPressAction(this)
                            )

                        }else{
                            // Shown when a config exists but does not use fingerprint for the PIN;
                            // closing it runs ChangePinRetryAction.
                            AppDialog.openDialogWithPositive(
                                category = AppDialog.DialogCategory.SUCCESS,
                                type = AppDialog.DialogType.DEFAULT,
                                title = getString(R.string.lbl_success),
                                content = getString(R.string.info_success_change_pin),
                                postive = getString(R.string.lbl_close),
                                fm = supportFragmentManager,
                                callback = ChangePinRetryAction(this)
                            )
                        }
                    else{
                        // Shown when there is no stored config for the phone number; closing it
                        // runs ChangePinDoneAction.
                        AppDialog.openDialogWithPositive(
                            category = AppDialog.DialogCategory.SUCCESS,
                            type = AppDialog.DialogType.DEFAULT,
                            title = getString(R.string.lbl_success),
                            content = getString(R.string.info_success_change_pin),
                            postive = getString(R.string.lbl_close),
                            fm = supportFragmentManager,
                            callback = ChangePinDoneAction(this)
                        )
                    }
                }else{
                    // Shown when there is no fingerprint hardware or no enrolled fingerprint;
                    // closing it runs ChangePinFinishAction.
                    AppDialog.openDialogWithPositive(
                        category = AppDialog.DialogCategory.SUCCESS,
                        type = AppDialog.DialogType.DEFAULT,
                        title = getString(R.string.lbl_success),
                        content = getString(R.string.info_success_change_pin),
                        postive = getString(R.string.lbl_close),
                        fm = supportFragmentManager,
                        callback = ChangePinFinishAction(this)
                    )
                }
            }
            // The spinner is hidden first, so the form is visible again behind the error dialog
            // and the user can retry.
            ApiResponse2.Status2.ERROR -> {
                setLoading(false)
                showDialogWithDefaults(this, getString(R.string.lbl_opps), response?.message)
            }
            else -> {
            }
        }
    }

    /**
     * Clears only the new and confirm fields, then moves focus and the keyboard to the new PIN
     * field.
     */
    private fun clearPinFields() {
        vPin.text = null
        vPinConfirm.text = null
        vPin.requestFocus()
        vPin.showKeyboard()
    }

    /**
     * Calls the superclass back handling directly, and the toolbar navigation button uses it.
     */
    private fun onBackClicked(view: View) {
        super.onBackPressed()
    }

    /**
     * The spinner and the form are never visible at the same time; exactly one of them is shown.
     */
    private fun setLoading(loading: Boolean) {
        vProgress.visibility = if (loading) View.VISIBLE else View.GONE
        vPasswordForm.visibility = if (loading) View.GONE else View.VISIBLE
    }


}
