/*
 * Shows a bottom-sheet dialog that authenticates with a fingerprint, or falls back to a PIN pad or
 * a password form, depending on the Type in its arguments. showDialog packs the type and values
 * into arguments, and onCreateView reads them back. onActivityCreated then builds the view models,
 * the Goldfinger helper and the AuthConfig before setupByType chooses a branch. Each branch either
 * decrypts a stored secret or, after a server check where one is needed, encrypts a fresh one
 * under the shared companion keyName. Results reach the caller through Callback.onPasswordSubmit
 * before the dialog dismisses itself; closing or cancelling reports onDismiss instead.
 */
package app.ui.dialog

import timber.log.Timber
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import co.infinum.goldfinger.Goldfinger
import app.core.SessionManager
import app.model.AuthConfig
import app.net.model.ApiResponse2
import app.network.request.ReqLogin
import app.ui.common.ThemedBottomSheetFragment
import app.util.getDrawableCompat
import app.util.getStringRes
import app.util.sha256Hex
import app.util.toEditable
import app.more.SessionViewModel
import kotlinx.android.synthetic.main.dialog_fingerprint.*
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.SplashActivity
import java.util.UUID

class FingerPrintFragment : ThemedBottomSheetFragment() {

    /**
     * Checked in onRequestPermissionsResult; the lint suppression is needed because USE_BIOMETRIC
     * only exists from API 28.
     */
    @SuppressLint("InlinedApi")
    val permissions = arrayOf(Manifest.permission.USE_BIOMETRIC)

    /**
     * Receives the outcome of the dialog; showDialog sets it, and it must be set before any
     * result, close or cancel, since the field is lateinit.
     */
    interface Callback {
        // Only one of password and pin carries a value: onPinSubmitted and the verified-PIN path
        // fill the first, onPasswordAuthResult fills the second with isBiometric true.
        fun onPasswordSubmit(password: String, pin: String,  isBiometric: Boolean)
        fun onDismiss()
    }
    /**
     * Filled from the "pin" argument; PIN_CHANGE encrypts or decrypts this value directly.
     */
    private var pin: String = ""

    /**
     * Filled from the "password" argument; LOGIN and PASSWORD_CHANGE pass it to
     * authenticateBiometric.
     */
    private var password = ""

    lateinit var viewModel: PaymentViewModel
    lateinit var pinViewModel: SessionViewModel

    /**
     * keyName is static, so it is shared by every instance and holds whichever key name the last
     * setupByType chose; reading it before any setup throws.
     */
    companion object {
        // Name of the key used for the biometric cipher of the current type.
        lateinit var keyName: String

        /** The key name of the current reading; the login screen stores it beside the encrypted password. */
        val KEY_NAME: String get() = keyName

        /**
         * Opens the PIN flow with empty password and pin arguments.
         */
        fun show(noHp: String, fm: FragmentManager, callback: Callback) {
            showDialog(noHp,fm, callback, Type.PIN, "", "")
        }

        /**
         * Every key read in onCreateView is put here, so its non-null assertions hold for dialogs
         * opened through this method.
         */
        fun showDialog(noHp: String, fm: FragmentManager, callback: Callback, type: Type,
            password: String, pin: String) {
            val d = FingerPrintFragment()
            d.callback = callback
            val args = Bundle()
            args.putSerializable("type", type)
            args.putSerializable("config", d.config)
            args.putString("noHp", noHp)
            args.putString("password", password)
            args.putString("pin", pin)
            d.arguments = args
            d.show(fm, "FINGER_PRINT")
        }

        /**
         * Touches the fragment's synthetic view, so it only works while that fragment's view
         * exists.
         */
        fun setFingerprintIcon(fragment: FingerPrintFragment, isInvalid: Boolean) {
            if (isInvalid) {
                fragment.vImgFinger.setImageResource(R.drawable.ic_fingerprint_danger_72dp)
            } else {
                fragment.vImgFinger.setImageResource(R.drawable.ic_fingerprint_primary_72dp)
            }
        }

        /**
         * Thin entry point so code outside the class can reach the private authenticateBiometric.
         */
        fun authenticate(fragment: FingerPrintFragment, isDecrypt: Boolean, keyValue: String?,
                         callback: (String) -> Unit) {
            fragment.authenticateBiometric(isDecrypt, keyValue, callback)
        }
    }


    /**
     * lateinit: set by showDialog; onCloseClick, onCancel and every result path read it.
     */
    lateinit var callback: Callback

    /**
     * Resolved in onActivityCreated; while null, every branch of setupByType does nothing because
     * each starts with config?.apply.
     */
    var config: AuthConfig? = null

    /**
     * Null until onActivityCreated; authenticateBiometric uses safe calls, so before then it runs
     * no operation and its callback never fires.
     */
    private var biometricHelper: Goldfinger? = null

    /**
     * lateinit, set in onCreateView from the "type" argument; reading it earlier throws.
     */
    lateinit var type: Type

    /**
     * Used as the login identifier in submitPassword and to look up or create the AuthConfig.
     */
    lateinit var noHp: String

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )

        // Continues when every required permission is granted, or when there is no activity to check against.
        val context = activity
        // A null activity skips the check entirely and still runs setupByType.
        if (context == null || this.permissions.all {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }
        ) {
            setupByType()
        }
    }

    // Decrypts the stored value when isDecrypt is set, otherwise encrypts the given value.
    private fun authenticateBiometric(isDecrypt: Boolean, keyValue: String?, callback: (String) -> Unit) {
        // Switches the sheet to the fingerprint prompt and hides both forms, whatever the branch
        // showed before.
        vAuthenticate.visibility = View.VISIBLE
        vFormPin.visibility = View.GONE
        vFormPassword.visibility = View.GONE
        if (isDecrypt) {
            // A null keyValue reaches decrypt as is, while DecryptCallback receives it as an empty
            // string.
            biometricHelper?.decrypt(keyName, keyValue,
                DecryptCallback(this, keyValue.orEmpty()) { callback(it) })
        } else {
            // The listener may hand back null, which reaches callback as an empty string.
            biometricHelper?.encrypt(keyName, keyValue,
                PinSubmitListener(this) { callback(it.orEmpty()) })
        }
    }

    /**
     * Picks the key name first, because authenticateBiometric reads keyName; PIN and PIN_CHANGE
     * use the PIN key, and every other type uses the password key.
     */
    private fun setupByType() {

        when (type) {
            // Hides the header and offers an underlined "login with password" link that closes the
            // sheet and reports onDismiss.
            Type.LOGIN -> {
                context?.apply {
                    vContentFingerPrint.background = getDrawableCompat(R.drawable.background_circle_primary)
                }
                header.visibility = View.GONE
                vLine.visibility = View.GONE
                txvLoginPassword.text = Html.fromHtml("${"<u>"}${getText(R.string.lbl_login_with_password)}${"</u>"}")
                txvLoginPassword.setOnClickListener {
                    dismiss()
                    callback.onDismiss()
                }
                config?.apply {
                    keyName = this.fingerprintForPasswordKeyName
                    // With fingerprint enabled, the stored encrypted password is decrypted;
                    // otherwise the password from the arguments is encrypted. Either result leaves
                    // through onPinSubmitted.
                    if (this.isUsingFingerprintForPassword) {
                        authenticateBiometric(true, this.encryptedPassword) { decryptedPassword ->
                            onPinSubmitted(decryptedPassword)
                        }
                    } else {
                        vAuthenticate.visibility = View.VISIBLE
                        vFormPin.visibility = View.GONE
                        vFormPassword.visibility = View.GONE
                        authenticateBiometric(false, this@FingerPrintFragment.password) { decryptedPassword ->
                            onPinSubmitted(decryptedPassword)
                        }
                    }
                }
            }

            Type.PASSWORD -> {
                config?.apply {
                    keyName = this.fingerprintForPasswordKeyName
                    // Decrypted passwords leave through onPasswordAuthResult, so they arrive in
                    // the pin slot with isBiometric true.
                    if (this.isUsingFingerprintForPassword) {
                        authenticateBiometric(true, this.encryptedPassword) { decryptedPassword ->
                            onPasswordAuthResult(decryptedPassword)
                        }
                    } else {
                        // Fallback: a PinDialog is stacked in the child fragment manager only when
                        // an activity is attached, and the password form is shown beneath it.
                        vContentFingerPrint.visibility = View.GONE
                        if (activity != null) {
                            val pinDialog = PinDialog()
                            pinDialog.onPinComplete = PinSubmitAction(this@FingerPrintFragment)
                            pinDialog.onCancel = ShowFingerPrintAction(this@FingerPrintFragment)
                            pinDialog.show(childFragmentManager, "DIALOG_PIN")
                        }
                        vAuthenticate.visibility = View.GONE
                        vFormPin.visibility = View.GONE
                        vFormPassword.visibility = View.VISIBLE
                        vBtnCheckPassword.setOnClickListener {
                            // Checks the typed password with the server; only a confirmed match
                            // goes on to encrypt that same typed text.
                            submitPassword(false, null, null) { pass ->
                                if (pass) {
                                    authenticateBiometric(false, vIPassword.text.toString()) {
                                        decryptedPassword ->
                                        onPasswordAuthResult(decryptedPassword)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Type.PIN -> {
                config?.apply {
                    keyName = this.fingerprintForPinKeyName
                    // Fingerprint already set up: the sheet becomes a plain prompt, and the stored
                    // encrypted PIN is decrypted.
                    if (this.isUsingFingerprintForPin) {
                        textFp1.text = getString(R.string.lbl_fingerprint_auth)
                        textFp3.visibility = View.GONE
                        txvLoginPassword.visibility = View.GONE
                        context?.apply {
                            vContentFingerPrint.background = getDrawableCompat(R.drawable.background_circle_primary)
                        }
                        header.visibility = View.GONE
                        vLine.visibility = View.GONE
                        authenticateBiometric(true, this.encryptedPin) { decryptedPassword ->
                            onPasswordAuthResult(decryptedPassword)
                        }
                    } else {
                        vAuthenticate.visibility = View.GONE
                        vFormPin.visibility = View.VISIBLE
                        vFormPassword.visibility = View.GONE
                        // Without a fingerprint, the PIN is typed on the numeric pad into vOldPin;
                        // both listeners receive this fragment.
                        vNumPad.setImageDelete(R.drawable.ic_backspace_black_24dp)
                        vNumPad.setCallback(
                            PinPadListener(
                                this@FingerPrintFragment
                            )
                        )
                        vOldPin.addTextChangedListener(CodeLengthWatcher(this@FingerPrintFragment))
                    }
                }
            }
            // Fingerprint already set up: the stored encrypted password is decrypted and reported
            // through onPasswordAuthResult.
            Type.PASSWORD_SETTING -> {
                config?.apply {
                    keyName = this.fingerprintForPasswordKeyName
                    if (this.isUsingFingerprintForPassword) {
                        textFp1.text = getString(R.string.lbl_fingerprint_auth)
                        textFp3.visibility = View.GONE
                        txvLoginPassword.visibility = View.GONE
                        context?.apply {
                            vContentFingerPrint.background = getDrawableCompat(R.drawable.background_circle_primary)
                        }
                        header.visibility = View.GONE
                        vLine.visibility = View.GONE
                        authenticateBiometric(true, this.encryptedPassword) { decryptedPassword ->
                            onPasswordAuthResult(decryptedPassword)
                        }
                    } else {
                        vAuthenticate.visibility = View.GONE
                        vFormPin.visibility = View.GONE
                        vFormPassword.visibility = View.VISIBLE
                        vBtnCheckPassword.setOnClickListener {
                            // Passes the session secret key as the fifth ReqLogin argument; on a
                            // confirmed password the sheet switches to the prompt and encrypts the
                            // typed password.
                            submitPassword(true, null, SessionManager.getInstance().getSecretKey()) { pass ->
                                if (pass) {
                                    textFp1.text = getString(R.string.lbl_fingerprint_auth)
                                    textFp3.setVisibility(View.GONE)
                                    txvLoginPassword.setVisibility(View.GONE)
                                    context?.apply {
                                        vContentFingerPrint.background = getDrawableCompat(R.drawable.background_circle_primary)
                                    }
                                    header.visibility = View.GONE
                                    vLine.visibility = View.GONE
                                    authenticateBiometric(false, vIPassword.text.toString()) { decryptedPassword ->
                                        onPinSubmitted(decryptedPassword)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Both branches use the password from the arguments; only the first decrypts it, while
            // the fallback restyles the sheet and encrypts it.
            Type.PASSWORD_CHANGE -> {
                config?.apply {
                    keyName = this.fingerprintForPasswordKeyName
                    if (this.isUsingFingerprintForPassword) {
                        authenticateBiometric(true, this@FingerPrintFragment.password) { decryptedPassword ->
                            onPinSubmitted(decryptedPassword)
                        }
                    } else {
                        textFp1.text = getString(R.string.lbl_fingerprint_auth)
                        textFp3.visibility = View.GONE
                        txvLoginPassword.visibility = View.GONE
                        context?.apply {
                            vContentFingerPrint.background = getDrawableCompat(R.drawable.background_circle_primary)
                        }
                        header.visibility = View.GONE
                        vLine.visibility = View.GONE
                        authenticateBiometric(false, this@FingerPrintFragment.password) { decryptedPassword ->
                            onPinSubmitted(decryptedPassword)
                        }
                    }
                }
            }
            // Same shape as PASSWORD_CHANGE, using the pin argument and the PIN key name.
            Type.PIN_CHANGE -> {
                config?.apply {
                    keyName = this.fingerprintForPinKeyName
                    if (this.isUsingFingerprintForPin) {
                        authenticateBiometric(true, this@FingerPrintFragment.pin) { decryptedPassword ->
                            onPinSubmitted(decryptedPassword)
                        }
                    } else {
                        textFp1.text = getString(R.string.lbl_fingerprint_auth)
                        textFp3.visibility = View.GONE
                        txvLoginPassword.visibility = View.GONE
                        context?.apply {
                            vContentFingerPrint.background = getDrawableCompat(R.drawable.background_circle_primary)
                        }
                        header.visibility = View.GONE
                        vLine.visibility = View.GONE
                        authenticateBiometric(false, this@FingerPrintFragment.pin) { decryptedPassword ->
                            onPinSubmitted(decryptedPassword)
                        }
                    }
                }
            }
        }

    }

    /**
     * Reports through callback only when a server reply arrives; with no activity or an empty
     * field it returns without calling it. oldPassword is not read.
     */
    private fun submitPassword(isBiometricChanged: Boolean, oldPassword: String?, password: String?,
                               callback: (Boolean) -> Unit) {
        // show loading and send to server
        vLPassword.error = null
        activity?.let {

            // This return leaves submitPassword itself, since let is inline, so the request is
            // never sent.
            if (vIPassword.text.toString().isNullOrEmpty()) {
                vLPassword.error = getString(R.string.lbl_empty_pass)
                return
            }
            // The device id is read from this activity's private preferences, with a random UUID
            // as the default. It is written back each time, so the first UUID is reused
            // afterwards.
            val preferences = it.getPreferences(Context.MODE_PRIVATE)
            val deviceId = preferences.getString(getStringRes(it, R.string.shpref_deviceid),
                UUID.randomUUID().toString())
            val editor = preferences.edit()
            editor.putString(getStringRes(it, R.string.shpref_deviceid), deviceId)
            editor.apply()
            with(viewModel) {
                // The LiveData is observed with this fragment as lifecycle owner, so every status
                // change, including LOADING, re-enters the when below.
                authRepository.login(ReqLogin(noHp,
                    vIPassword.text.toString(),
                    deviceId ?: "",
                    null,
                    password,
                    null
                )).observe(this@FingerPrintFragment) { data ->
                    when (data?.status) {
                        ApiResponse2.Status2.SUCCESS -> {
                            showLoading(false)
                            vPasswordError.text = ""
                            vPasswordError.visibility = View.GONE
                            // A null payload counts as a wrong password, just as false does.
                            if (data.data == true) {
                                callback.invoke(true)
                            } else {
                                showLoading(false)
                                vPasswordError.text = getString(R.string.lbl_wrong_pass)
                                vPasswordError.visibility = View.VISIBLE
                                callback.invoke(false)
                            }
                        }
                        // Shows the server message as is; the callback gets false, so no
                        // encryption follows.
                        ApiResponse2.Status2.ERROR -> {
                            showLoading(false)
                            vPasswordError.text = data.message
                            vPasswordError.visibility = View.VISIBLE
                            callback.invoke(false)
                        }
                        ApiResponse2.Status2.LOADING -> showLoading(true)
                        null -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the value in the password slot with isBiometric false, then closes the sheet.
     */
    private fun onPinSubmitted(password: String) {
        callback.onPasswordSubmit(password, "", false)
        dismiss()
    }

    /**
     * Sends the value in the pin slot with isBiometric true, then closes the sheet.
     */
    private fun onPasswordAuthResult(password: String) {
        callback.onPasswordSubmit("", password, true)
        dismiss()
    }

    /**
     * Hiding also clears the text, so a stale message never reappears when the view is shown
     * again.
     */
    private fun showPinError(show: Boolean, message: String?) {
        vPinErrorMessage.visibility = if (show) View.VISIBLE else View.GONE
        vPinErrorMessage.text = if (!show) "" else message
    }

    /**
     * Each status emitted by checkPin lands here; pin is the raw value typed, not the hash sent to
     * the server.
     */
    private fun onPinVerified(pin: String, pinEntity: ApiResponse2<Boolean>?) {
        when (pinEntity?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                showLoading(false)
                if (pinEntity.data == true) {
                    textFp1.text = getString(R.string.lbl_fingerprint_auth)
                    textFp3.visibility = View.GONE
                    txvLoginPassword.visibility = View.GONE
                    context?.apply {
                        vContentFingerPrint.background = getDrawableCompat(R.drawable.background_circle_primary)
                    }
                    header.visibility = View.GONE
                    vLine.visibility = View.GONE
                    // Encrypts the raw PIN and reports it in the password slot; unlike
                    // onPinSubmitted, this path does not dismiss the sheet.
                    authenticateBiometric(false, pin) {
                        callback.onPasswordSubmit(it, "", false)
                    }
                } else {
                    // A rejected or null payload clears the pad input so the user can retry.
                    showPinError(true, getString(R.string.info_invalid_pin))
                    vOldPin.setText("".toEditable())
                }
            }
            ApiResponse2.Status2.ERROR -> {
                showLoading(false)
                showPinError(true, pinEntity.message)
                vOldPin.setText("".toEditable())
                Timber.d("Error Code ${pinEntity.code}")
                context?.let {
                    // A null code becomes empty and so never matches; only codes beginning with
                    // 101 open the blocking dialog.
                    if (pinEntity.code.orEmpty().startsWith("101")) {
                        val appDialog = AppDialog()
                        // On confirmation, logout starts and its result goes to
                        // onFingerprintResult, but the splash restart and finishAffinity run
                        // straight away without waiting for it.
                        appDialog.callback = {
                            pinViewModel.logout().observe(this) {
                                onFingerprintResult(it)
                            }
                            val intent = Intent(requireContext(), SplashActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            requireContext().startActivity(intent)
                            ActivityCompat.finishAffinity(requireActivity())
                        }
                        val bundle = Bundle()
                        bundle.putSerializable("category", AppDialog.DialogCategory.INFO)
                        bundle.putSerializable("type", AppDialog.DialogType.DEFAULT)
                        bundle.putString("title", "Oops")
                        bundle.putString("content", pinEntity.message)
                        bundle.putString("positiveText", getStringRes(it, R.string.lbl_oke))
                        appDialog.arguments = bundle
                        appDialog.show(childFragmentManager, "AppDialog")
                    }
                }
            }
            ApiResponse2.Status2.LOADING -> {
                showLoading(true)
            }
            else -> {}
        }
    }

    /**
     * Hides any earlier error, then sends only the SHA-256 hex of the PIN to the server.
     */
    fun verifyPin(pin: String) {
        showPinError(false, null)
        viewModel.authRepository.checkPin(sha256Hex(pin)).observe(this) {
            onPinVerified(pin, it)
        }
    }

    /**
     * Handles the logout result: success restarts the splash screen and finishes the host
     * activity, and errors only stop the spinner.
     */
    private fun onFingerprintResult(pinEntity: ApiResponse2<*>?) {
        when (pinEntity?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                activity?.apply {
                    SplashActivity.restartSplash(this)
                    finish()
                }
            }
            ApiResponse2.Status2.ERROR -> {
                showLoading(false)
            }
            ApiResponse2.Status2.LOADING -> {
                showLoading(true)
            }
            else -> {}
        }
    }

    /**
     * Registered as the close button's listener in onActivityCreated.
     */
    private fun onCloseClick(view: View) {
        dismiss()
        callback.onDismiss()
    }

    /**
     * Hides the forms while loading, then reveals only the form matching the type. For example,
     * PIN with show false shows the pad and hides the password form; PASSWORD with show false does
     * the reverse.
     */
    private fun showLoading(show: Boolean) {
        vProgress.visibility = if (show) View.VISIBLE else View.GONE
        // LOGIN and PIN_CHANGE are in neither list, so both forms stay hidden after loading.
        vFormPassword.visibility = if (show || type !in listOf(Type.PASSWORD, Type.PASSWORD_SETTING, Type.PASSWORD_CHANGE)) View.GONE else View.VISIBLE
        vFormPin.visibility = if (show || type != Type.PIN) View.GONE else View.VISIBLE
    }

    /**
     * Must run after onCreateView has set type and noHp, and before setupByType, which needs the
     * view models, helper and config built here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        vBtnClose.setOnClickListener(this::onCloseClick)
        activity?.let {
            viewModel = ViewModelProviders.of(this).get(PaymentViewModel::class.java)
            pinViewModel = ViewModelProviders.of(this).get(SessionViewModel::class.java)
            // The builder picks the implementation for the API level (a no-op one below 23).
            biometricHelper = Goldfinger.Builder(it).build()
            // Non-LOGIN types read the stored settings and, if they are missing, save a fresh
            // AuthConfig for noHp and look it up again by phone.
            if (type != Type.LOGIN) {
                config = viewModel.settings
                // Missing settings are saved as a fresh AuthConfig for noHp, then looked up again
                // by phone.
                if (config == null) {
                    AuthConfig(noHp = noHp).also {
                        viewModel.addressRepository.saveData(it)
                    }
                    config = viewModel.addressRepository
                        .findByPhone(noHp)
                }

                setupByType()
            } else {
                // LOGIN follows the same pattern but re-reads viewModel.settings after saving.
                config = viewModel.settings
                if (config == null) {
                    AuthConfig(noHp = noHp).also {
                        viewModel.addressRepository.saveData(it)
                    }
                    config = viewModel.settings
                }

                setupByType()
            }
        }
    }

    /**
     * Reads the arguments before inflating; a missing argument bundle leaves type unset, and the
     * type check below would then throw.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        arguments?.apply {
            type = this.getSerializable("type") as Type
            // Each non-null assertion throws if the key is absent; showDialog always writes these
            // keys, even when the value is empty.
            noHp = this.getString("noHp")!!
            password = this.getString("password")!!
            pin = this.getString("pin")!!
        }
        // Only the LOGIN sheet opens fully expanded, through expandBottomSheet once the dialog is
        // shown.
        if (type == Type.LOGIN) {
            dialog?.setOnShowListener(::expandBottomSheet)
        }
        return inflater.inflate(R.layout.dialog_fingerprint, container, false)
    }

    /**
     * A back press or outside tap reports onDismiss, the same as the close button.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callback.onDismiss()
        Timber.d("Cancel")
    }

    /**
     * Cancels any fingerprint operation still pending, so no callback arrives after the fragment
     * is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (biometricHelper != null) {
            biometricHelper?.cancel()
        }
    }

    /**
     * Selects both the key name and the branch setupByType takes.
     */
    enum class Type {
        LOGIN, PASSWORD, PIN, PASSWORD_SETTING, PASSWORD_CHANGE, PIN_CHANGE
    }

    /**
     * Assumes the dialog is a BottomSheetDialog containing the standard design_bottom_sheet view;
     * otherwise the casts throw.
     */
    fun expandBottomSheet(di: DialogInterface) {
        val bottomSheetDialog = di as BottomSheetDialog
        val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) as View
        BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
    }
}
