/*
 * Bottom-sheet dialog that asks for the user's PIN and checks it through PinDialogViewModel. The
 * PIN is either typed on a numpad or recovered by fingerprint decryption of a stored encrypted
 * PIN. show() sets callback and onCancel before the dialog appears. onCreateView builds the
 * fingerprint helper, and onActivityCreated, which runs later, creates the view model and wires
 * the numpad, PIN field and fingerprint toggles. verifyPin observes the server result; on success
 * it stores enteredPin and dismisses, so onDismiss is the only place that calls callback or
 * onCancel, and the SessionManager timer stays paused from onResume until then.
 */
package app.ui.dialog

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import app.core.SessionManager
import app.model.AuthConfig
import app.net.model.ApiResponse2
import app.ui.common.ThemedBottomSheetFragment
import app.util.getStringRes
import app.util.toEditable
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.analytics.FirebaseAnalytics
import co.infinum.goldfinger.Goldfinger
import kotlinx.android.synthetic.main.dialog_pin_new.*
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.SplashActivity
import timber.log.Timber

class PinDialog3 : ThemedBottomSheetFragment() {
    /**
     * Receives the verified PIN from onDismiss; the isInitialized check there lets a dialog
     * created without show() be dismissed without throwing.
     */
    lateinit var callback: (String) -> Unit
    var onCancel: (() -> Unit)? = null
    /**
     * Set only after the server accepts the PIN; if it is null or empty at dismissal, onCancel
     * runs instead of callback.
     */
    var enteredPin: String? = null
    /**
     * Assigned in onActivityCreated; verifyPin and observeStatus throw
     * UninitializedPropertyAccessException if called before that.
     */
    lateinit var _vm: PinDialogViewModel
    /**
     * Built in onCreateView, so it is already set when onActivityCreated checks for fingerprint
     * hardware and enrolled fingerprints.
     */
    var fingerprintHelper: Goldfinger? = null
    /**
     * Loaded in onActivityCreated for the session's phone number; it supplies the key name and
     * encrypted PIN that fingerprint decryption needs.
     */
    var fingerprintConfig: AuthConfig? = null
    lateinit var mFirebaseAnalytics: FirebaseAnalytics

    /**
     * Clears any old error, then reacts to each status emitted for this PIN check; message is the
     * text shown when the server answers but rejects the PIN.
     */
    fun verifyPin(pin: String, message: String) {
        showError(false)
        _vm.verifyPin(pin).observe(this) { response ->
            when (response?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    showProgress(false)
                    // Only an explicit true counts as a match; false or null data both take the
                    // wrong-PIN branch.
                    if (response.data == true) {
                        mFirebaseAnalytics.logEvent("success_pin", null)
                        showError(false)
                        // Stored before dismiss() because onDismiss chooses between callback and
                        // onCancel by whether enteredPin is set.
                        this.enteredPin = pin
                        dismiss()
                    } else {
                        mFirebaseAnalytics.logEvent("failed_pin", null)
                        showError(true, message)
                        // The field is emptied so the whole PIN has to be entered again.
                        vPin.setText("".toEditable())
                    }
                }
                ApiResponse2.Status2.ERROR -> {
                    showProgress(false)
                    showError(true, response.message)
                    vPin.setText("".toEditable())
                    mFirebaseAnalytics.logEvent("failed_pin", null)
                    Timber.d("Error Code " + response.code)

                    // This is a substring match, so a code such as "199" also triggers it. The
                    // session is logged out, the two flags together replace the current task with
                    // a fresh SplashActivity, and finishAffinity closes the remaining activities.
                    if (response.code?.contains("99") == true) {
                        observeStatus()
                        val intent =
                            android.content.Intent(requireContext(), SplashActivity::class.java)
                        intent.addFlags(
                            android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK or android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                        )
                        requireContext().startActivity(intent)
                        ActivityCompat.finishAffinity(requireActivity())
                    }

                    // The "101" case shows a dialog first and runs the same logout and restart
                    // only after its positive button; nothing is shown when the fragment has no
                    // context.
                    context?.let {
                        if (response.code?.contains("101") == true) {
                            AppDialog.openDialogWithPositive(
                                /* category = */ AppDialog.DialogCategory.INFO,
                                /* type = */ AppDialog.DialogType.DEFAULT,
                                /* title = */ "Oops",
                                /* content = */ response.message,
                                /* postive = */ getStringRes(it, (R.string.lbl_oke)),
                                /* fm = */ childFragmentManager
                            ) {
                                if (response.code?.contains("101") == true) {
                                    observeStatus()
                                    val intent =
                                        android.content.Intent(
                                            requireContext(),
                                            SplashActivity::class.java
                                        )
                                    intent.addFlags(
                                        android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK or android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                                    )
                                    requireContext().startActivity(intent)
                                    ActivityCompat.finishAffinity(requireActivity())
                                }
                            }
                        }
                    }
                }
                // The spinner stays until a SUCCESS or ERROR arrives, and both of those hide it
                // again.
                ApiResponse2.Status2.LOADING -> {
                    showProgress(true)
                }

                else -> {}
            }
        }
    }

    /**
     * Hiding also blanks the text; showing with a null message leaves the view visible but empty.
     */
    fun showError(isShowError: Boolean, message: String? = null) {
        vErrorMessage.visibility =
            if (isShowError) View.VISIBLE else View.GONE

        vErrorMessage.text =
            if (isShowError) message else ""
    }

    /**
     * Starts the logout request and forwards every emitted status to onStatusChanged, with this
     * fragment as lifecycle owner.
     */
    fun observeStatus() {
        _vm.logout().observe(this) { response ->
            onStatusChanged(response)
        }
    }

    fun showProgress(isShow: Boolean) {
        vProgress.visibility =
            if (isShow) View.VISIBLE else View.GONE

    }

    /**
     * A successful logout restarts the splash screen and finishes the host activity. A failed one
     * shows the generic API error string rather than a server message.
     */
    private fun onStatusChanged(response: ApiResponse2<*>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                activity?.let {
                    SplashActivity.restartSplash(it)
                    it.finish()
                }
            }

            ApiResponse2.Status2.ERROR -> {
                showProgress(false)
                showError(true, message = getString(R.string.global_api_error))
            }

            ApiResponse2.Status2.LOADING -> showProgress(true)
            else -> {}
        }
    }

    /**
     * Swaps the numpad for the fingerprint panel and starts decrypting the stored PIN, passing
     * this dialog as owner to FingerprintCallback. Nothing is decrypted when no fingerprint config
     * was loaded.
     */
    private fun showFingerprint(view: View) {
        lytNumpadView.visibility = View.GONE
        lytFingerprint.visibility = View.VISIBLE
        if (lytFingerprint.visibility == View.VISIBLE) fingerprintConfig?.let {
            fingerprintHelper?.decrypt(
                it.fingerprintForPinKeyName,
                it.encryptedPin,
                FingerprintCallback(
                    owner = this
                )
            )
        }
    }

    /**
     * Switches back to typed entry by changing layout visibility only.
     */
    private fun showNumpad(view: View) {
        lytNumpadView.visibility = View.VISIBLE
        lytFingerprint.visibility = View.GONE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Logs a screen_view event that names this dialog.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())

        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, "Pin")
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, "Pin Dialog")
        }

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        // Scoped to this fragment, so each dialog instance gets its own view model.
        _vm = ViewModelProviders.of(this).get(PinDialogViewModel::class.java)

        // INVISIBLE keeps the button's space. It becomes visible only when the device has
        // fingerprint hardware, has an enrolled fingerprint, and the saved config enables
        // fingerprint for PIN.
        vFinger.visibility = View.INVISIBLE

        if (fingerprintHelper?.hasFingerprintHardware() == true && fingerprintHelper?.hasEnrolledFingerprint() == true) {
            fingerprintConfig = _vm.checkPhoneNumber(SessionManager.getInstance().noHp)
            if (fingerprintConfig?.isUsingFingerprintForPin == true) {
                vFinger.visibility = View.VISIBLE

                Timber.d("CONFIG $fingerprintConfig")

                // Decryption starts at once only if the layout begins with the fingerprint panel
                // visible; otherwise it waits for a tap on vFinger.
                if (lytFingerprint.visibility == View.VISIBLE) fingerprintConfig?.let {
                    fingerprintHelper?.decrypt(
                        it.fingerprintForPinKeyName,
                        it.encryptedPin,
                        FingerprintCallback(
                            owner = this
                        )
                    )
                }
            }
        }

        // Both listeners hold a reference to this dialog.
        vNumPad.setCallback(NumPadListener(this))

        vPin.addTextChangedListener(PinTextWatcher(this))

        vFinger.setOnClickListener {
            showFingerprint(it)
        }
        vShowNumpad.setOnClickListener {
            showNumpad(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The builder picks the implementation for the API level (a no-op one below 23).
        fingerprintHelper = Goldfinger.Builder(requireContext()).setLogEnabled(false).build()
        // Expands the sheet fully once it is shown, so the whole PIN pad is visible without
        // dragging.
        dialog?.setOnShowListener { setupBottomSheet(it) }
        return inflater.inflate(R.layout.dialog_pin_new, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Pairs with pauseTimer in onResume.
        SessionManager.getInstance().resumeTimer()
        // Every dismissal ends here: without a stored PIN onCancel runs, and with one the PIN goes
        // to callback when callback was set.
        if (enteredPin.isNullOrEmpty()) onCancel?.invoke() else if (::callback.isInitialized) callback(enteredPin!!)
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
        // The session timer is paused while the PIN dialog is in front.
        val session = SessionManager.getInstance()
        session.pauseTimer()
    }

    companion object {
        fun show(
            fm: FragmentManager,
            callback: (String) -> Unit,
            onCancel: (() -> Unit)?
        ) {
            // Callbacks are assigned before show() so they are in place when onDismiss runs.
            val dialog = PinDialog3()
            dialog.callback = callback
            dialog.onCancel = onCancel
            dialog.show(fm, "")
        }

        /**
         * The dialog must be a BottomSheetDialog containing the design_bottom_sheet view;
         * otherwise the casts throw.
         */
        @JvmStatic
        fun setupBottomSheet(dialog: DialogInterface) {
            val bottomSheet =
                (dialog as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet) as View
            BottomSheetBehavior.from(
                bottomSheet
            ).apply { state = BottomSheetBehavior.STATE_EXPANDED }
        }
    }
}
