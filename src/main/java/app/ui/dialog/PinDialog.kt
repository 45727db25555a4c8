/*
 * Full-screen PIN entry dialog: digits from the number pad go into vPin, and once six characters
 * are present the PIN is sent to the view model for checking. The LiveData result drives the
 * loading view, the error text and dismissal. A confirmed PIN is stored and passed to
 * onPinComplete when the dialog is dismissed, and any other dismissal calls onCancel. The session
 * timer is paused while the dialog is up and resumed on dismiss. Forgot-PIN and switch-account
 * links open confirmation alerts, a logout through the view model restarts the app at the splash
 * screen, and a fingerprint dialog is shown automatically when the device and the stored config
 * allow it.
 */
package app.ui.dialog

import androidx.lifecycle.ViewModelProviders
import timber.log.Timber
import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import co.infinum.goldfinger.Goldfinger
import app.core.SessionManager
import app.net.model.ApiResponse2
import app.util.deleteLastChar
import app.util.getStringRes
import app.util.replaceSelectedText
import app.util.toEditable
import kotlinx.android.synthetic.main.dialog_pinnew.*
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.NumPadViewNew
import net.velrolia.ewallet.ui.SplashActivity

class PinDialog : DialogFragment() {

    private lateinit var viewModel: PinDialogViewModel
    /**
     * Set only after the server confirms the PIN; onDismiss reads it to choose between
     * onPinComplete and onCancel.
     */
    private var enteredPin: String? = null
    private var fingerprintHelper: Goldfinger? = null

    /**
     * Both callbacks are invoked from onDismiss, one of them per dismissal, and either may stay
     * null.
     */
    var onPinComplete: ((String) -> Unit)? = null
    var onCancel: (() -> Unit)? = null
    /**
     * Controls whether the switch-account link is shown. It is overwritten in onCreateView
     * whenever an arguments bundle exists.
     */
    var isOpen: Boolean = false

    private val callPermissions = arrayOf(Manifest.permission.CALL_PHONE)
    /**
     * Request code sent with the CALL_PHONE request; the request is made on the host activity, so
     * the result is delivered there.
     */
    private val callPermissionRequestCode = 122

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog window exists by then; this stretches the dialog to
        // fill the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, which is why it is called in onCreate
        // and not in onCreateView.
        setStyle(STYLE_NORMAL, R.style.AppTheme_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewModel = ViewModelProviders.of(this).get(PinDialogViewModel::class.java)

        // getBoolean falls back to false, so a bundle without the "isOpen" key resets isOpen to
        // false; with no bundle at all the field keeps its current value.
        arguments?.getBoolean("isOpen", false)?.also {
            this.isOpen = it
        }

        viewModel.checkPhoneNumber(SessionManager.instance.noHp)

        // The builder picks the implementation for the API level (a no-op one below 23).
        fingerprintHelper = Goldfinger.Builder(requireContext()).setLogEnabled(false).build()

        // A window feature has to be requested before content is attached to the dialog, so this
        // happens before the view is returned.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return inflater.inflate(R.layout.dialog_pinnew, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (this.isOpen) {
            vSwitchAccount.setVisibility(View.VISIBLE)
        } else {
            vSwitchAccount.setVisibility(View.GONE)
        }

        // Paused here and again in onResume. Only onDismiss resumes it, so the timer stays stopped
        // for as long as the PIN screen is shown.
        SessionManager.instance.pauseTimer()

        vBtnClose.setOnClickListener { onCloseClicked(it) }

        // Digits replace any selected text in vPin and backspace removes the last character; both
        // edits fire the text watcher below.
        vNumPad.setCallback(object : NumPadViewNew.NumPadCallback {
            override fun onDigit(digit: Int) {
                vPin.replaceSelectedText(digit.toString())
            }

            override fun onBackspace() {
                vPin.deleteLastChar()
            }
        })

        vPin.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // Fires only when a change leaves the text at exactly 6 characters, for
                    // example when the sixth digit is typed. A failed attempt clears the field to
                    // length 0, so the next full entry triggers verification again.
                    if (it.length == 6) {
                        verifyPin(it.toString(), getString(R.string.info_invalid_pin))
                    }
                }
            }
        })

        vCustomerService.setOnClickListener { onCustomerServiceClick(it) }
        vSwitchAccount.setOnClickListener { onSwitchAccountClick(it) }

        applyWhiteTheme()
        // Runs after the views are wired, so a fingerprint dialog shown here sits on top of a
        // ready PIN screen.
        setupAutoFingerprint(this)
        applyUnderlineTextViews()
    }

    @Suppress("unused")
    fun onCloseClicked(v: View) {
        dismiss()
    }

    @Suppress("unused")
    fun onCustomerServiceClick(v: View) {
        // On confirm, dials the customer service number if CALL_PHONE is granted. Otherwise this
        // call only asks the activity for the permission and does not dial.
        val alertDialog = AlertDialogs()
        alertDialog.callback = {
            if (hasCallPermission()) {
                startActivity(
                    Intent(Intent.ACTION_DIAL, Uri.parse("tel:${getString(R.string.lbl_cs_hp)}"))
                )
            } else {
                if (!hasCallPermission()) {
                    activity?.let {
                        ActivityCompat.requestPermissions(it, callPermissions, callPermissionRequestCode)
                    }
                }
            }
        }
        // Cancelling the alert leaves the PIN dialog unchanged.
        alertDialog.cancelCallback = CancelNoop
        val bundle = Bundle()
        bundle.putSerializable("category", AlertDialogs.AlertType.SUCCESS)
        bundle.putSerializable("type", AlertDialogs.AlertStyle.CONFIRM)
        bundle.putString("title", getString(R.string.lbl_forgot_pin))
        bundle.putString("content", getString(R.string.lbl_content_contact_cs))
        bundle.putString("positiveText", getString(R.string.lbl_call))
        bundle.putString("negativeText", getString(R.string.lbl_cancel1))
        alertDialog.arguments = bundle
        alertDialog.show(childFragmentManager, "AppDialog")
    }

    @Suppress("unused")
    fun onSwitchAccountClick(v: View) {
        val alertDialog = AlertDialogs()
        // Confirming logs out through the view model, and handleVerificationResult then restarts
        // the app at the splash screen.
        alertDialog.callback = {
            observeVerification()
        }
        // Cancelling the switch-account alert does nothing.
        alertDialog.cancelCallback = SwitchCancelNoop
        val bundle = Bundle()
        bundle.putSerializable("category", AlertDialogs.AlertType.SUCCESS)
        bundle.putSerializable("type", AlertDialogs.AlertStyle.CONFIRM)
        bundle.putString("title", getString(R.string.lbl_switch_account))
        bundle.putString("content", getString(R.string.lbl_switch_account_confirm))
        bundle.putString("positiveText", getString(R.string.lbl_switch))
        bundle.putString("negativeText", getString(R.string.lbl_cancel))
        alertDialog.arguments = bundle
        alertDialog.show(childFragmentManager, "AppDialog")
    }

    override fun onResume() {
        super.onResume()
        SessionManager.instance.pauseTimer()
        // Set on every resume as in applyWhiteTheme, which keeps the fingerprint icon hidden on
        // this screen.
        vFinger.visibility = View.INVISIBLE
    }

    fun verifyPin(pin: String, pinErrorText: String) {
        // Clears any earlier error before the new request starts.
        showError(false, null)
        // Each call observes the LiveData returned for this PIN, tied to this fragment's
        // lifecycle. Every emission is handled together with the PIN and the text to show for a
        // wrong PIN.
        viewModel.verifyPin(pin).observe(this) { response: ApiResponse2<Boolean>? ->
            handlePinResponse(pin, pinErrorText, response)
        }
    }

    private fun handlePinResponse(pin: String, pinErrorText: String, response: ApiResponse2<*>?) {
        // Null emissions are ignored.
        if (response == null) return
        when (response.status) {
            ApiResponse2.Status2.LOADING -> {
                showLoading(true)
            }

            ApiResponse2.Status2.SUCCESS -> {
                showLoading(false)
                // data is compared with true, so null data is treated the same as a wrong PIN.
                if (response.data == true) {
                    showError(false, null)
                    // Stored before dismiss() so that onDismiss reports the PIN through
                    // onPinComplete.
                    enteredPin = pin
                    dismiss()
                } else {
                    showError(true, pinErrorText)
                    // Clearing the field lets the user type a new PIN; the resulting length of 0
                    // does not trigger verification.
                    vPin.text = "".toEditable()
                }
            }

            ApiResponse2.Status2.ERROR -> {
                showLoading(false)
                showError(true, response.message)
                vPin.text = "".toEditable()
                Timber.d("Error Code ${response.code}")

                // This is a substring match on the code string, so codes such as "99" and "0990"
                // both match. On a match the session is logged out and SplashActivity starts in a
                // cleared task, while every activity in this affinity is finished.
                if (response.code?.contains("99") == true) {
                    observeVerification()
                    val intent = Intent(requireContext(), SplashActivity::class.java)
                    intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    requireContext().startActivity(intent)
                    ActivityCompat.finishAffinity(requireActivity())
                }

                // Codes containing "101" show an info alert with the server message, and the
                // restart waits until the user confirms it. This step is skipped when the fragment
                // has no context.
                context?.let {
                    if (response.code?.contains("101") == true) {
                        val positiveText = it.getStringRes(R.string.lbl_oke)
                        val alertDialog = AlertDialogs()
                        alertDialog.callback = {
                            if (response.code?.contains("101") == true) {
                                observeVerification()
                                val intent = Intent(requireContext(), SplashActivity::class.java)
                                intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                requireContext().startActivity(intent)
                                ActivityCompat.finishAffinity(requireActivity())
                            }
                        }
                        val bundle = Bundle()
                        bundle.putSerializable("category", AlertDialogs.AlertType.INFO)
                        bundle.putSerializable("type", AlertDialogs.AlertStyle.DEFAULT)
                        bundle.putString("title", "Oops")
                        bundle.putString("content", response.message)
                        bundle.putString("positiveText", positiveText)
                        alertDialog.arguments = bundle
                        alertDialog.show(childFragmentManager, "AppDialog")
                    }
                }
            }
        }
    }

    private fun hasCallPermission(): Boolean {
        // Returns false at the first permission that is not granted and true only if every entry
        // is granted; the array holds just CALL_PHONE.
        for (perm in callPermissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), perm) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    private fun showError(show: Boolean, message: String?) {
        // Hiding the message also clears its text, so an old message does not reappear the next
        // time it is shown.
        vErrorMessage.visibility = if (show) View.VISIBLE else View.GONE
        vErrorMessage.text = if (show) message else ""
    }

    private fun observeVerification() {
        // The logout result is observed for this fragment's lifecycle and handled by
        // handleVerificationResult.
        viewModel.logout().observe(this) { apiResponse: ApiResponse2<String>? ->
            handleVerificationResult(apiResponse)
        }
    }

    private fun handleVerificationResult(response: ApiResponse2<*>?) {
        // A null response gives a null status and falls through to the else branch.
        when (response?.status) {
            ApiResponse2.Status2.LOADING -> showLoading(true)

            ApiResponse2.Status2.SUCCESS -> {
                activity?.let {
                    // Loading stays visible here because the host activity is finished right after
                    // the splash screen is restarted.
                    SplashActivity.restartSplash(it)
                    it.finish()
                }
            }

            ApiResponse2.Status2.ERROR -> {
                showLoading(false)
                // The response's own message is not used; a generic error string is shown instead.
                showError(true, getString(R.string.global_api_error))
            }

            else -> { /* no-op */ }
        }
    }

    private fun showLoading(isLoading: Boolean) {
        vProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
        // The number pad is hidden while loading, so no digits can be entered while a request is
        // pending.
        lytNumpadView.visibility = if (isLoading) View.GONE else View.VISIBLE
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Undoes the pauseTimer calls made while the dialog was visible.
        SessionManager.instance.resumeTimer()
        val pin = enteredPin
        // A PIN is set only on a confirmed success, so closing the dialog with the close button or
        // back press without a verified PIN calls onCancel.
        if (!pin.isNullOrEmpty()) {
            onPinComplete?.invoke(pin)
        } else {
            onCancel?.invoke()
        }
        super.onDismiss(dialog)
    }

    private fun applyWhiteTheme() {
        vNumPad.setTextColor(R.color.white)
        imgBackspace.setImageResource(R.drawable.ic_backspace_white_24dp)
        vFinger.visibility = View.INVISIBLE
    }

    private fun setupAutoFingerprint(dialog: PinDialog) {
        // Both checks must return true, and a null helper fails both.
        if (fingerprintHelper?.hasFingerprintHardware() == true && fingerprintHelper?.hasEnrolledFingerprint() == true) {
            // The value returned for the session's phone number decides the prompt: it appears
            // only if that value is non-null and has fingerprint-for-PIN enabled.
            val config = viewModel.checkPhoneNumber(SessionManager.instance.noHp)
            if (config != null && config.isUsingFingerprintForPin) {
                val fingerprintDialog = FingerprintAuthDialog()
                fingerprintDialog.onResult = PinInvalidHandler(dialog)
                val bundle = Bundle()
                bundle.putSerializable("config", config)
                fingerprintDialog.arguments = bundle
                // Shown through this dialog's child fragment manager, so it is layered over the
                // PIN screen.
                fingerprintDialog.show(dialog.childFragmentManager, "FingerPrintAuthDialog")
            }
        }
    }

    private fun applyUnderlineTextViews() {
        // Each label is wrapped in <u> tags so that Html.fromHtml returns underlined text.
        vCustomerServiceText.text = Html.fromHtml(
            "<u>" + getString(R.string.lbl_forgot_pin) + "</u>"
        )
        vSwitchAccountText.text = Html.fromHtml(
            "<u>" + getString(R.string.lbl_not_account) + "</u>"
        )
    }
}
