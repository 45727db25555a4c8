/*
 * Shows a full-screen PIN entry dialog that locks the session while open and checks a six-digit
 * PIN through PinDialogViewModel as soon as it is typed on the numeric pad. When the server
 * accepts the PIN, the code stores it, clears the lock-screen flag, sends a dashboard broadcast
 * and dismisses; onDismiss then passes the PIN to pinCallback, or calls dismissCallback when no
 * PIN was accepted. Error codes starting with "99" or "101" lead to a logout and a restart into
 * SplashActivity. The dialog also offers fingerprint entry when the phone-number config enables
 * it, a customer-service call prompt, an optional switch-account logout and an app version check
 * that can prompt an update. SessionManager holds the shared state: its lock-screen flag is raised
 * in onCreateView, and its timer is paused in onActivityCreated and onResume and resumed in
 * onDismiss.
 */
package app.ui.dialog

import android.Manifest
import android.annotation.SuppressLint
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
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import co.infinum.goldfinger.Goldfinger
import app.model.response.AppVersion
import app.model.types.NavigationMenu
import app.net.model.ApiResponse2
import app.core.SessionManager
import app.ui.AppViewModel
import app.util.deleteLastChar
import app.util.getStringRes
import app.util.replaceSelectedText
import app.util.toEditable
import kotlinx.android.synthetic.main.dialog_pinnew.*
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.NumPadViewNew
import net.velrolia.ewallet.ui.SplashActivity
import timber.log.Timber

class PinDialog2 : DialogFragment() {

    private lateinit var _vm: PinDialogViewModel
    private lateinit var _vmSplash: AppViewModel
    /**
     * Called from onDismiss with the accepted PIN; dismissCallback is called instead whenever no
     * PIN was accepted.
     */
    var pinCallback : ((String) -> Unit)? = null
    var dismissCallback : (() -> Unit)? = null
    /**
     * Set only after the server confirms the PIN, so onDismiss uses whether it is empty to pick
     * one of the two callbacks.
     */
    private var enteredPin : String? = null

    private var fingerprintManager: Goldfinger? = null

    /**
     * Read from the "isOpen" argument in onCreateView, then used in onActivityCreated to show or
     * hide vSwitchAccount.
     */
    private var isOpen = false

    private val callPermissions = arrayOf( Manifest.permission.CALL_PHONE)

    /**
     * Passed with the CALL_PHONE request made from the customer-service confirm button.
     */
    private val permissionRequestCode = 122

    /**
     * Returns false at the first permission in callPermissions that is not granted, and true only
     * when all of them are granted; with the single CALL_PHONE entry this checks that one
     * permission.
     */
    private fun hasCallPermission(): Boolean {
        for (permission in callPermissions) {
            if (ContextCompat.checkSelfPermission(requireContext(),
                    permission
                ) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }

        return true
    }


    companion object {
        /**
         * Tag that show() uses to add the dialog to the given FragmentManager.
         */
        @JvmStatic fun getDialogTag() = "DIALOG_PIN"

        /**
         * Shows the PIN dialog under its tag. isOpen shows the switch-account link. The callbacks
         * live only in the fragment, so a dialog recreated by the system has none.
         */
        @JvmStatic fun show(fm: FragmentManager, pinCallback: (String) -> Unit, dismissCallback: () -> Unit, isOpen: Boolean) {
            PinDialog2().apply {
                this.pinCallback = pinCallback
                this.dismissCallback = dismissCallback
                arguments = Bundle().apply { putBoolean("isOpen", isOpen) }
            }.show(fm, getDialogTag())
        }
    }

    /**
     * Back press or an outside touch clears the lock-screen flag before the base class dismisses;
     * onDismiss then clears it again and picks a callback.
     */
    override fun onCancel(dialog: DialogInterface) {
        SessionManager.instance().setLockScreen(false)
        super.onCancel(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is built, for the full-screen theme to
        // take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The session lock flag is cleared and the lock-screen flag is raised for as long as this
        // dialog shows; a successful verify, onCancel, onDismiss and onDestroy each set the
        // lock-screen flag back to false.
        SessionManager.instance().setLock(false)

        SessionManager.instance().setLockScreen(true)

        // Both view models are scoped to this fragment, so they and their LiveData are kept no
        // longer than this dialog.
        _vm = ViewModelProviders.of(this).get(PinDialogViewModel::class.java)

        _vmSplash = ViewModelProviders.of(this).get(
            AppViewModel::class.java)

        arguments?.let {
            isOpen = it.getBoolean("isOpen")
        }

        // The return value is not used here; onActivityCreated calls this again and uses the
        // returned config to decide on fingerprint entry.
        _vm.checkPhoneNumber(SessionManager.instance().noHp)

        // The builder picks the implementation for the API level (a no-op one below 23).
        fingerprintManager = Goldfinger.Builder(requireContext()).setLogEnabled(false).build()

        // The dialog already exists when onCreateView runs, and the title feature has to be
        // removed before its content view is set.
        dialog?.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }

        return inflater.inflate(R.layout.dialog_pinnew, container, false)
    }

    /**
     * Hiding also empties the text, so an old message cannot show up again if the view is made
     * visible later.
     */
    private fun showError(show: Boolean, message: String?) {
        vErrorMessage.visibility = if (show) View.VISIBLE else View.GONE
        vErrorMessage.text = if (show) message else ""
    }

    /**
     * Observes the verification LiveData for this fragment's lifetime. LOADING swaps the numpad
     * for the progress bar. SUCCESS with data true accepts the PIN. SUCCESS with any other data,
     * or ERROR, shows a message and empties vPin, so the next six digits start a fresh attempt.
     */
    fun verifyPin(pin: String, errorMessage: String) {
        showError(false, null)
        _vm.verifyPin(pin)
            .observe(this, Observer  { response ->
                when (response?.status) {
                    ApiResponse2.Status2.SUCCESS -> {
                        showLoading(false)
                        if (response?.data == true) {
                            showError(false, null)
                            // Stored before dismiss() so that onDismiss passes it to pinCallback
                            // rather than calling dismissCallback.
                            enteredPin = pin

                            SessionManager.instance().setShowPopupInfo(true)

                            SessionManager.instance().setLockScreen(false)

                            // The broadcast action is the DASHBOARD_CAMPAIGN value, so receivers
                            // registered for that action hear about the unlock.
                            val intent = Intent(NavigationMenu.DASHBOARD_CAMPAIGN.value)
                            requireContext().sendBroadcast(intent)

                            dismiss()
                        } else {
                            showError(true, errorMessage)
                            // Emptying the field sets its length back to zero, so typing six new
                            // digits reaches length 6 again and triggers another verify.
                            vPin.setText("".toEditable())
                        }
                    }
                    ApiResponse2.Status2.ERROR -> {
                        showLoading(false)
                        showError(true, response?.message)
                        vPin.setText("".toEditable())
                        Timber.d("Error Code ${response?.code}")
                        // An error code with prefix "99" logs out and starts SplashActivity in a
                        // cleared task, then finishes every activity of this affinity; for example
                        // "9901" matches and "1099" does not.
                        if (response?.code?.startsWith("99") == true) {
                            observeLogout()

                            val intent = Intent(requireContext(), SplashActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                            requireContext().startActivity(intent)
                            ActivityCompat.finishAffinity(requireActivity())
                        }

                        context?.run {
                            // A code with prefix "101" shows an info alert instead and logs out
                            // only when its OK button is pressed. A code cannot start with both
                            // "99" and "101", so at most one of the two branches runs.
                            if (response?.code?.startsWith("101") == true) {
                                val message = response?.message
                                val positiveText = getStringRes(this, R.string.lbl_oke)
                                val callback: () -> Unit = {
                                    if (response?.code?.startsWith("101") == true) {
                                        observeLogout()

                                        val intent = Intent(requireContext(), SplashActivity::class.java)
                                        intent.addFlags(
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                                        requireContext().startActivity(intent)
                                        ActivityCompat.finishAffinity(requireActivity())
                                    }
                                }
                                // Shown in the child fragment manager, so the alert belongs to
                                // this dialog and goes away with it.
                                AlertDialogs().apply {
                                    onPositiveCallback = callback
                                    arguments = Bundle().apply {
                                        putSerializable("category", AlertDialogs.AlertType.INFO)
                                        putSerializable("type", AlertDialogs.AlertStyle.DEFAULT)
                                        putString("title", "Oops")
                                        putString("content", message)
                                        putString("positiveText", positiveText)
                                    }
                                }.show(childFragmentManager, "AppDialog")
                            }
                        }
                    }
                    ApiResponse2.Status2.LOADING -> {
                        showLoading(true)
                    }
                    else -> {}
                }
            })
    }

    /**
     * On SUCCESS, clears the lock-screen flag, restarts the splash screen from the host activity
     * and finishes that activity. On ERROR, shows the generic API error in this dialog. While
     * LOADING, the numpad is hidden.
     */
    private fun observeLogout() {
        _vm.logout(). observe(this, Observer  {response ->
            when(response?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    SessionManager.instance().setLockScreen(false)
                    activity?.let {
                        SplashActivity.restartSplash(it)
                        it.finish()
                    }
                }
                ApiResponse2.Status2.ERROR -> {
                    showLoading(false)
                    showError(true, getString(R.string.global_api_error))
                }
                ApiResponse2.Status2.LOADING -> {
                    showLoading(true)
                }
                else -> {}
            }
        })
    }

    /**
     * Handles the platform info from AppViewModel. Only a SUCCESS whose data casts to AppVersion
     * with appVersion above 118 shows an update prompt; any exception raised while casting or
     * building the dialog is caught here. For example, appVersion 120 with mandatory false gives a
     * confirm dialog with Update and Later.
     */
    private fun handleVersionCheck(response: ApiResponse2<*>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                showLoading(false)
                try {
                    val data = response?.data as AppVersion?
                    if (data != null) {
                        Timber.d("SUCCESS${data}")

                        if (data.appVersion > 118) {
                            var desc = getString(R.string.desc_update_bayarind)
                            // A mandatory update swaps in its own description, and passing
                            // data.mandatory as isDefaultStyle below turns the prompt into a
                            // single-button alert.
                            if (data.mandatory) {
                                desc = getString(R.string.desc_mandatori_update_bayarind)
                            }
                            showAppDialog(false, data.mandatory, getString(R.string.lbl_update_bayarind),
                                desc, getString(R.string.lbl_update),
                                getString(R.string.lbl_later), {
                                    // Finishes the app's activities, then opens the store page
                                    // through the market: scheme. If no app handles that scheme,
                                    // it falls back to the Play Store web URL for the same package
                                    // name.
                                    requireActivity().finishAffinity()
                                    val packagename = requireActivity().getPackageName()
                                    try {
                                        startActivity(
                                            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packagename")))
                                    } catch (anfe: android.content.ActivityNotFoundException) {
                                        startActivity(Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=$packagename")
                                        ))
                                    }
                                }, {
                                    if(data.mandatory) {
                                        requireActivity().finishAffinity()
                                    }
                                })
                        }

                    }
                } catch (e: Exception) {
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
     * The progress bar and the numpad are never visible together, so no digits can be typed while
     * a request is running.
     */
    private fun showLoading(show: Boolean) {
        vProgress.visibility = if (show) View.VISIBLE else View.GONE
        lytNumpadView.visibility = if (show) View.GONE else View.VISIBLE
    }

    /**
     * Picks one of three alert layouts. isError gives a single-button ERROR alert. Otherwise
     * isDefaultStyle false gives a SUCCESS confirm with both buttons, and true gives a
     * single-button SUCCESS alert. All three are shown through fragmentManager, so nothing appears
     * when it is null.
     */
    private fun showAppDialog(isError: Boolean, isDefaultStyle: Boolean, title: String, description: String, lblSuccess: String,
                              lblCancel: String,
                              success: () -> Unit, errorr: () -> Unit) {

        if (isError) {
            fragmentManager?.run {
                AlertDialogs().apply {
                    onPositiveCallback = { success() }
                    arguments = Bundle().apply {
                        putSerializable("category", AlertDialogs.AlertType.ERROR)
                        putSerializable("type", AlertDialogs.AlertStyle.DEFAULT)
                        putString("title", title)
                        putString("content", description)
                        putString("positiveText", lblSuccess)
                    }
                }.show(this, "AppDialog")
            }

        } else {
            if (!isDefaultStyle) fragmentManager?.run {
                AlertDialogs().apply {
                    onPositiveCallback = { success() }
                    onNegativeCallback = { errorr() }
                    arguments = Bundle().apply {
                        putSerializable("category", AlertDialogs.AlertType.SUCCESS)
                        putSerializable("type", AlertDialogs.AlertStyle.CONFIRM)
                        putString("title", title)
                        putString("content", description)
                        putString("positiveText", lblSuccess)
                        putString("negativeText", lblCancel)
                    }
                }.show(this, "AppDialog")
            } else fragmentManager?.run {
                AlertDialogs().apply {
                    onPositiveCallback = { success() }
                    arguments = Bundle().apply {
                        putSerializable("category", AlertDialogs.AlertType.SUCCESS)
                        putSerializable("type", AlertDialogs.AlertStyle.DEFAULT)
                        putString("title", title)
                        putString("content", description)
                        putString("positiveText", lblSuccess)
                    }
                }.show(this, "AppDialog")
            }
        }
    }

    /**
     * Runs on every dismissal, including after a cancel, a close click or a successful verify. It
     * resumes the timer paused while the dialog was open, then calls exactly one of the two
     * callbacks.
     */
    override fun onDismiss(dialog: DialogInterface) {
        SessionManager.instance().resumeTimer()
        if (!enteredPin.isNullOrEmpty()) {
            pinCallback?.invoke(enteredPin ?: "")
        } else {
            dismissCallback?.invoke()
        }
        SessionManager.instance().setLockScreen(false)
        super.onDismiss(dialog)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)

        // The switch-account link appears only when show() was called with isOpen true.
        if (isOpen) vSwitchAccount.visibility = View.VISIBLE
        else vSwitchAccount.visibility = View.GONE

        // The session timer stays paused while the PIN is being entered.
        SessionManager.instance().pauseTimer()

        vBtnClose.setOnClickListener(this::onCloseClick)

        // Digits go into vPin through replaceSelectedText, and backspace removes its last
        // character; the TextWatcher below reacts to either change.
        vNumPad.setCallback(object: NumPadViewNew.NumPadCallback {
            override fun onDigit(digit: Int) {
                vPin.replaceSelectedText(digit.toString())
            }

            override fun onBackspace() {
                vPin.deleteLastChar()
            }
        })

        vPin.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int) {
                // A complete 6-digit PIN is verified right away
                if (s?.length == 6) {
                    verifyPin(s.toString(),
                        getString(R.string.info_invalid_pin))
                }
            }
        })

        vCustomerService.setOnClickListener(this::onCustomerServiceClick)
        vSwitchAccount.setOnClickListener(this::onSwitchAccountClick)

        vNumPad.setTextColor(R.color.white)
        imgBackspace.setImageResource(R.drawable.ic_backspace_white_24dp)

        // The fingerprint icon stays invisible here and again in onResume; fingerprint entry only
        // happens through the separate auth dialog.
        vFinger.visibility = View.INVISIBLE

        // Fingerprint entry needs three things: hardware is present, a fingerprint is enrolled,
        // and the config for the session phone number has isUsingFingerprintForPin. The config is
        // passed to FingerprintAuthDialog as a serializable argument, and its result goes to an
        // InvalidPinAction bound to this dialog.
        fingerprintManager?.run {
            if (hasFingerprintHardware() && hasEnrolledFingerprint()) {
                val config = _vm.checkPhoneNumber(SessionManager.instance().noHp)
                config?.run {
                    if (isUsingFingerprintForPin) {
                        FingerprintAuthDialog().apply {
                            onResult = InvalidPinAction(

                                fragment = this@PinDialog2
                            )
                            arguments = Bundle().apply {
                                putSerializable("config", config)
                            }
                        }.show(childFragmentManager, "FingerPrintAuthDialog")
                    }
                }
            }
        }

        // Wrapping the label in <u> tags and parsing them with Html.fromHtml shows the text
        // underlined, like a link.
        vCustomerServiceText.text = Html.fromHtml(StringBuilder()
            .append("<u>")
            .append(getString(R.string.lbl_forgot_pin))
            .append("</u>").toString())

        vSwitchAccountText.text = Html.fromHtml(StringBuilder()
            .append("<u>")
            .append(getString(R.string.lbl_not_account))
            .append("</u>").toString())

        // The version check starts each time onActivityCreated runs, and every emitted response
        // goes to handleVersionCheck.
        _vmSplash.getPlatformInfo().observe(this,  Observer  { response -> handleVersionCheck(response) })

    }

    /**
     * Pauses again on every resume, so the timer stays stopped each time this dialog comes back to
     * the foreground.
     */
    override fun onResume() {
        super.onResume()

        SessionManager.instance().pauseTimer()

        vFinger.visibility = View.INVISIBLE

    }

    /**
     * Also clears the lock-screen flag when the fragment is destroyed without a dismiss or cancel
     * callback having done it.
     */
    override fun onDestroy() {
        SessionManager.instance().setLockScreen(false)
        super.onDestroy()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * Asks for confirmation before calling customer service. ACTION_DIAL only fills in the number
     * in the dialer, and the dialer opens without needing CALL_PHONE.
     */
    private fun onCustomerServiceClick(view: View) {
        val title = getString(R.string.lbl_forgot_pin)
        val content = getString(R.string.lbl_content_contact_cs)
        val positiveText = getString(R.string.lbl_call)
        val negativeText = getString(R.string.lbl_cancel1)

        val callback: () -> Unit = {

            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.lbl_cs_hp)))
            startActivity(intent)
            if(!hasCallPermission()) {
                // The request goes through the activity, so the result arrives in the activity's
                // onRequestPermissionsResult. The dialer opens whether or not it is granted.
                activity?.let { ActivityCompat.requestPermissions(it, callPermissions, permissionRequestCode) }
            }
        }

        AlertDialogs().apply {
            onPositiveCallback = callback
            onNegativeCallback = {}
            arguments = Bundle().apply {
                putSerializable("category", AlertDialogs.AlertType.SUCCESS)
                putSerializable("type", AlertDialogs.AlertStyle.CONFIRM)
                putString("title", title)
                putString("content", content)
                putString("positiveText", positiveText)
                putString("negativeText", negativeText)
            }
        }.show(childFragmentManager, "AppDialog")

    }

    /**
     * Asks for confirmation, and the positive button runs the same logout flow used for forced
     * logouts.
     */
    private fun onSwitchAccountClick(view: View) {
        val title = getString(R.string.lbl_switch_account)
        val content = getString(R.string.lbl_switch_account_confirm)
        val positiveText = getString(R.string.lbl_switch)
        val negativeText = getString(R.string.lbl_cancel)

        AlertDialogs().apply {
            onPositiveCallback = {
                observeLogout()
            }
            onNegativeCallback = {}
            arguments = Bundle().apply {
                putSerializable("category", AlertDialogs.AlertType.SUCCESS)
                putSerializable("type", AlertDialogs.AlertStyle.CONFIRM)
                putString("title", title)
                putString("content", content)
                putString("positiveText", positiveText)
                putString("negativeText", negativeText)
            }
        }.show(childFragmentManager, "AppDialog")
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart, and setting MATCH_PARENT here makes the dialog fill the
        // screen.
        dialog?.apply {
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }
}
