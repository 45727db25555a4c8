/*
 * Shows a full-screen dialog that requests a one-time code for the phone number in its arguments.
 * The user enters the code on a number pad or gets it from an SMS they agree to share, and the
 * dialog verifies it through the view model's repository. Each request and each verification is
 * LiveData that this fragment observes, and its LOADING, ERROR and SUCCESS states switch the
 * loading view, the error text and the analytics events. Each successful request increments a
 * counter and updates a timestamp in shared preferences, and remainingDelay turns these into a
 * 30-second resend wait or, once the counter reaches three, a 5-minute lockout. A verified code's
 * server data goes to onVerified, and then the dialog closes.
 */
package app.ui.dialog

import timber.log.Timber
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.chaos.view.PinView
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.firebase.analytics.FirebaseAnalytics
import app.net.model.ApiResponse2
import app.network.request.ReqVerifyOtp
import app.payment.support.SmsConsentReceiver
import app.util.ViewIds.vBody
import app.util.ViewIds.vBtnClose
import app.util.ViewIds.vBtnResendOtp
import app.util.ViewIds.vErrorMessage
import app.util.ViewIds.vNumPad
import app.util.ViewIds.vOtp
import app.util.ViewIds.vProgress
import app.util.ViewIds.vResendInfo
import app.util.deleteLastChar
import app.util.logDebug
import app.util.replaceSelectedText
import app.util.showFragmentDialog
import java.util.Date
import java.util.Timer
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading
import net.velrolia.ewallet.lib.view.NumPadView

class OtpDialog : DialogFragment() {

    /**
     * Android dialog related stuff
     */
    private lateinit var _vm: OTPDialogViewModel

    /**
     * Read from the "noHp" argument in onActivityCreated, and empty when that argument is missing;
     * it is sent with every request, verification and analytics bundle, so requestOtp must not run
     * before onActivityCreated.
     */
    private lateinit var _noHp: String
    /**
     * Set only by showOtpDialog; it receives the non-empty data of a successful verification.
     */
    private var onVerified: ((String) -> Unit)? = null

    /**
     * Timer related stuff
     */
    private val lockoutMillis = 300000L // 5 Minutes
    private val resendDelayMillis = 30000L // 30 Seconds
    /**
     * Cancelled before each new request, before each new schedule and in onDestroy, so only one
     * RefreshTask schedule runs at a time.
     */
    var timer: Timer? = null
    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment; it is used only to delay verifyRunnable.
     */
    private val verifyHandler = Handler()
    private val verifyRunnable = Runnable { verifyOtp() }

    /**
     * Timer related stuff
     */
    private var prefs: SharedPreferences? = null

    /**
     * SMS Receiver related stuff
     */
    private lateinit var smsBroadcastReceiver: SmsConsentReceiver

    /**
     * Tracker related stuff
     */
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    /**
     * Milliseconds until another request is allowed, taken from the counter and the stamp of the
     * last success. With counter 2 and a stamp 10,000 ms old, it returns 30,000 - 10,000 = 20,000;
     * with counter 3 and a stamp 60,000 ms old, it returns 300,000 - 60,000 = 240,000. A missing
     * stamp reads as 0, so d equals the current epoch time and the result is 0.
     */
    val remainingDelay: Long
        get() {
            val c = prefs?.getInt(SK_OTP_COUNTER, 0) ?: 0
            val s = prefs?.getLong(SK_OTP_STAMP, 0L) ?: 0L
            val ct = Date().time
            val d = (ct - s)
            Timber.d("C: $c, S: $s, CT: $ct, D: $d")
            // While the window has not fully elapsed, the window minus d is returned.
            if (c >= 3 && lockoutMillis - d > 0) return lockoutMillis - d
            // Below three, the counter is never cleared here, so it keeps growing across resend
            // windows until the third success starts a lockout.
            if (c < 3 && resendDelayMillis - d > 0) return resendDelayMillis - d
            // Counter and stamp are reset once the 5-minute window has elapsed.
            if (c >= 3) prefs?.edit {
                putInt(SK_OTP_COUNTER, 0)
                putLong(SK_OTP_STAMP, 0)
            }
            return 0L
        }

    /**
     * Swaps the loading view and the form body, so the form is hidden while a request is in
     * flight.
     */
    private fun showLoading(show: Boolean) {
        requireView().findViewById<BayarindLoading>(vProgress).visibility =
            if (show) View.VISIBLE else View.GONE
        requireView().findViewById<ConstraintLayout>(vBody).visibility =
            if (show) View.GONE else View.VISIBLE
    }

    /**
     * Clears the entered code and stops the countdown before asking the repository again; it runs
     * once in onActivityCreated and again from the resend button.
     */
    private fun requestOtp() {
        val bundle = Bundle()
        bundle.putString("noHp", _noHp)
        mFirebaseAnalytics.logEvent("otp_request", bundle)
        requireView().findViewById<PinView>(vOtp).text?.clear()
        timer?.cancel()
        // Each call observes the LiveData it gets back, with the fragment as owner, so updates
        // stop once the fragment is destroyed.
        _vm.repository.requestOtp(_noHp)
            .observe(this, Observer {
                when (it?.status) {
                    ApiResponse2.Status2.LOADING -> showLoading(true)
                    ApiResponse2.Status2.ERROR -> {
                        showLoading(false)

                        this.requireView().findViewById<AppCompatTextView>(vErrorMessage).text =
                            it.message
                        mFirebaseAnalytics.logEvent("otp_failed_return_request", null)
                    }
                    ApiResponse2.Status2.SUCCESS -> {
                        showLoading(false)
                        // The stored counter is incremented and the stamp is set to now;
                        // remainingDelay measures its windows from this stamp.
                        prefs?.edit {
                            val c = prefs?.getInt(SK_OTP_COUNTER, 0) ?: 0
                            putInt(SK_OTP_COUNTER, c + 1)
                            putLong(SK_OTP_STAMP, Date().time)
                        }
                        this.requireView().findViewById<AppCompatTextView>(vResendInfo).visibility =
                            View.VISIBLE
                        timer?.cancel()
                        // Non-daemon timer; RefreshTask runs at once and then every 1000 ms until
                        // the next request or onDestroy cancels it.
                        timer = Timer(SK_OTP_COUNTER, false)
                        Timber.d("DELAY: $remainingDelay")
                        timer?.schedule(RefreshTask(this), 0, 1000)
                        this.requireView().findViewById<AppCompatTextView>(vErrorMessage).text =
                            null
                        mFirebaseAnalytics.logEvent("otp_success_return_request", null)
                    }
                    else -> {
                    }
                }
            })
    }

    /**
     * Checks the PinView text locally first: a blank code or one that is not six characters shows
     * a dialog and sends nothing.
     */
    private fun verifyOtp() {
        val bundle = Bundle()
        bundle.putString(
            "noHp",
            this._noHp
        )
        mFirebaseAnalytics.logEvent("otp_verify", bundle)
        val otp = requireView().findViewById<PinView>(vOtp).text.toString()

        if (otp.isBlank()) {
            showFragmentDialog(
                this,
                getString(R.string.lbl_oops),
                "Kode OTP harus diisi",
                null,
                null
            )
        } else if (otp.length != 6) {
            showFragmentDialog(
                this,
                getString(R.string.lbl_oops),
                "Kode OTP harus berjumlah 6 karakter",
                null,
                null
            )
        } else {
            // During LOADING the PinView is disabled, so the code cannot change while the request
            // runs.
            _vm.repository.verifyOtp(this._noHp, ReqVerifyOtp(otp))
                .observe(this, Observer {
                    logDebug("DEBUG", "IT: ${it?.data}")
                    when (it?.status) {
                        ApiResponse2.Status2.LOADING -> {
                            showLoading(true)
                            this.requireView().findViewById<PinView>(vOtp).isEnabled = false
                        }
                        ApiResponse2.Status2.ERROR -> {
                            // Clearing the text fires onTextChanged with zero characters, which
                            // only removes callbacks, so no new verification is queued.
                            this.requireView().findViewById<PinView>(vOtp).setText("")
                            showLoading(false)
                            this.requireView().findViewById<PinView>(vOtp).isEnabled = true
                            // Only error code "906" shows the wrong-code message; every other
                            // error, including one without a code, shows the connection message.
                            if (it.code == "906") {
                                this.requireView().findViewById<AppCompatTextView>(vErrorMessage).text =
                                    getString(R.string.lbl_error_otp)
                            } else {
                                this.requireView().findViewById<AppCompatTextView>(vErrorMessage).text =
                                    getString(R.string.lbl_error_connection)
                            }
                            val bundle = Bundle()
                            bundle.putBoolean("result", false)
                            mFirebaseAnalytics.logEvent("otp_success_verify", bundle)
                            mFirebaseAnalytics.logEvent("otp_failed_verify", null)
                        }
                        ApiResponse2.Status2.SUCCESS -> {
                            showLoading(false)
                            // A SUCCESS with null or empty data is treated as an API error, and
                            // the dialog stays open.
                            if (it.data.isNullOrEmpty()) {
                                showFragmentDialog(
                                    this,
                                    getString(R.string.lbl_oops),
                                    getString(R.string.global_api_error),
                                    null,
                                    null
                                )
                            } else {
                                // The callback gets the data before dismiss is called.
                                it.data?.let { data -> onVerified?.invoke(data) }
                                dismiss()
                                val bundle = Bundle()
                                bundle.putBoolean("result", true)
                                mFirebaseAnalytics.logEvent("otp_success_verify", bundle)
                            }
                        }
                        else -> {
                        }
                    }
                })
        }
    }

    /**
     * Wires input once the view exists: number pad, auto-verify watcher, close and resend buttons.
     * It then makes the first request and starts listening for a consent SMS.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
        _noHp = arguments?.getString("noHp", "") ?: ""

        // Pad digits and backspace edit the PinView text, so they go through the same text watcher
        // as typing and SMS fills.
        requireView().findViewById<NumPadView>(vNumPad).setCallback(object :
            NumPadView.Callback {
            override fun onDigitClick(digit: Int) {
                replaceSelectedText(requireView().findViewById<EditText>(vOtp), digit.toString())
            }

            override fun onBackspaceClick() {
                deleteLastChar(requireView().findViewById<EditText>(vOtp))
            }
        })

        requireView().findViewById<PinView>(vOtp)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // no implementation
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // no implementation
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Each change drops a pending verification; reaching 6 characters posts one
                    // for 1000 ms later.
                    verifyHandler.removeCallbacks(verifyRunnable)
                    // If the sixth digit is entered at time t, verification is posted for t+1000
                    // ms; a backspace at t+500 removes it, and typing the digit again restarts the
                    // full second.
                    if (s?.count() == 6) {
                        verifyHandler.postDelayed(verifyRunnable, 1000)
                    }
                }
            })

        requireView().findViewById<AppCompatImageView>(vBtnClose).setOnClickListener { dismiss() }
        requireView().findViewById<PinView>(vOtp).setAnimationEnable(true)
        requireView().findViewById<AppCompatTextView>(vBtnResendOtp).setOnClickListener {
            val bundle = Bundle()
            bundle.putString(
                "noHp",
                this._noHp
            )
            mFirebaseAnalytics.logEvent("resend_otp", bundle)
            requestOtp()
        }
        requestOtp()
        activity?.let {
            // Starts the Play services SMS User Consent listener, whose broadcast reaches the
            // receiver registered in onStart; success and failure are only logged.
            SmsRetriever.getClient(it).startSmsUserConsent("Bayarind")
                .addOnSuccessListener { Timber.d("LISTENING_SUCCESS") }
                .addOnFailureListener { Timber.d("LISTENING_FAILURE") }
        }
    }

    /**
     * Fills the PinView from the SMS text the user allowed; any other request code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("onActivityResult BEF")
        when (requestCode) {
            SMS_CONSENT_REQUEST -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Timber.d("onActivityResult OK")
                    val message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
                    // The first run of six digits is taken, so "code 1234567" yields "123456".
                    // With no match the field becomes empty, and a six-digit match triggers
                    // auto-verify through the watcher.
                    val regex = Regex("(\\d{6})")
                    val matchResult = message?.let { regex.find(it)?.value ?: "" }
                    requireView().findViewById<PinView>(vOtp)
                        .setText(matchResult)
                }
            }
        }
    }

    /**
     * Opens the preferences that remainingDelay and requestOtp read, and logs a screen-view event.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_Fullscreen);
        prefs = context?.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, "OTP")
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, "OTP Page")
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so the view model lives as long as the fragment.
        _vm = ViewModelProviders.of(this).get(OTPDialogViewModel::class.java)
        context?.let { _vm }

        return inflater.inflate(R.layout.dialog_otp2, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the non-daemon timer thread, so RefreshTask stops once the fragment is
        // destroyed.
        timer?.cancel()
    }

    override fun onDestroyView() {
        // Drops any pending verification before the view goes away, because verifyOtp calls
        // requireView, which throws when there is no view.
        verifyHandler.removeCallbacks(verifyRunnable)
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStart() {
        super.onStart()
        // Widens the dialog window to fill the screen on every start.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // A new receiver is created on every start and paired with the unregister in onStop.
        smsBroadcastReceiver = SmsConsentReceiver().also {
            // The consent intent is launched for result; onActivityResult reads the code from the
            // SMS the user allowed.
            it.smsBroadcastReceiverListener = SmsReceiverCallback(this)
        }
        val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        // Registered with SmsRetriever.SEND_PERMISSION, so only broadcasts from a sender holding
        // that permission are delivered.
        activity?.registerReceiver(
            smsBroadcastReceiver,
            intentFilter,
            SmsRetriever.SEND_PERMISSION,
            null
        )
    }

    override fun onStop() {
        super.onStop()
        // Must follow each registration in onStart; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        activity?.unregisterReceiver(smsBroadcastReceiver)
    }

    companion object {
        private const val SK_OTP_COUNTER = "OTP_COUNTER"
        private const val SK_OTP_STAMP = "OTP_STAMP"
        private const val SHARED_PREF_NAME = "BAYARIND_PREF"
        /**
         * The only request code that onActivityResult handles.
         */
        private const val SMS_CONSENT_REQUEST = 130

        /**
         * Stores the callback on the instance and the phone number in arguments, then shows the
         * dialog under the tag "DIALOG_OTP"; a (String?) -> Unit callback is accepted where
         * onVerified expects (String) -> Unit.
         */
        fun showOtpDialog(
            fm: FragmentManager,
            noHp: String?,
            callback: (String?) -> Unit
        ) {
            val dialog = OtpDialog()
            dialog.onVerified = callback
            dialog.arguments = Bundle().apply {
                putString("noHp", noHp)
            }
            dialog.show(fm, "DIALOG_OTP")
        }
    }
}
