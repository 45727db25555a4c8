/*
 * Runs the OTP step of signup for the phone number held in the activity-scoped SignupViewModel
 * form state. The fragment requests a code, takes input from a numpad or from an SMS user-consent
 * prompt, and verifies it once six characters are entered. A verified code returns a reference id,
 * which is put into the form along with a device id, hashed password, device details and FCM
 * token, and the form is then submitted through LoginLoader. The viewModel is set in onCreateView
 * and analytics in onCreate, so both exist before onActivityCreated runs. Request counts and
 * timestamps persist in SharedPreferences and drive resendDelay.
 */
package app.auth.otp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.model.DeviceInfo
import app.net.model.ApiResponse2
import app.network.request.ReqVerifyOtp
import app.payment.support.SmsConsentReceiver
import app.core.SessionManager
import app.ewallet.repository.LoginLoader
import app.ui.register.SignupViewModel
import app.util.ViewIds
import app.util.deleteCharBeforeCursor
import app.util.getStringRes
import app.util.replaceSelectedText
import app.util.sha256Hex
import app.util.showFragmentDialog
import app.util.showKeyboard
import com.chaos.view.PinView
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Date
import java.util.Timer
import java.util.UUID
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading
import net.velrolia.ewallet.lib.view.NumPadView
import timber.log.Timber

class OtpFragment : Fragment() {


    private lateinit var viewModel: SignupViewModel
    private var preferences: SharedPreferences? = null
    /**
     * Holds the last SHA-256 hex written into the form, so a retried submit can tell that the
     * password is already hashed.
     */
    private var hashedPassword: String? = null
    /**
     * Only one timer runs at a time, because requestOtp cancels any existing one before creating a
     * new one.
     */
    var timer: Timer? = null
    private lateinit var smsReceiver: SmsConsentReceiver
    private lateinit var analytics: FirebaseAnalytics

    /**
     * 5 * 60 * 1000 = 300000 ms, the wait used once three or more requests have been counted.
     */
    private val longDelayMs: Long = 5 * 60 * 1000
    /**
     * 30 * 1000 = 30000 ms, the wait used while fewer than three requests have been counted.
     */
    private val shortDelayMs: Long = 30 * 1000

    private fun setLoading(show: Boolean) {
        // Progress and body are shown one at a time, so while loading the form is hidden rather
        // than merely disabled.
        requireView().findViewById<BayarindLoading>(ViewIds.vProgress).visibility = if (show) View.VISIBLE else View.GONE
        requireView().findViewById<ConstraintLayout>(ViewIds.vBody).visibility = if (show) View.GONE else View.VISIBLE
    }

    private fun requestOtp() {
        // Each new request clears the PinView and hides the resend text until the result arrives.
        requireView().findViewById<PinView>(ViewIds.vOtp).text?.clear()
        requireView().findViewById<AppCompatTextView>(ViewIds.vResendInfo).visibility = View.GONE
        timer?.cancel()

        val ebReq = Bundle()
        ebReq.putString("noHp", viewModel.formState.noHp)
        analytics.logEvent("signup_otp_phone_request", ebReq)
        viewModel.transactionRepository.requestOtp(viewModel.formState.noHp).observe(this) { response ->
            when (response?.status) {
                ApiResponse2.Status2.LOADING -> setLoading(true)
                ApiResponse2.Status2.SUCCESS -> {
                    setLoading(false)
                    requireView().findViewById<PinView>(ViewIds.vOtp).also { editText ->
                        editText.requestFocus()
                        requireView().findViewById<View>(ViewIds.vOtp).showKeyboard()
                    }

                    preferences?.edit()?.apply {
                        // Every successful request raises the stored count by one and stamps the
                        // time, and resendDelay reads both values back.
                        val counter = 1 + (preferences?.getInt("OTP_COUNTER", 0) ?: 0)
                        putInt("OTP_COUNTER", counter)
                        putLong("OTP_STAMP", Date().time)
                        apply()
                    }
                    requireView().findViewById<AppCompatTextView>(ViewIds.vResendInfo).visibility = View.VISIBLE
                    timer?.cancel()
                    // The timer is named, is not a daemon, fires immediately and then every 1000
                    // ms until it is cancelled.
                    timer = Timer("OTP_COUNTER", false)
                    Timber.d("DELAY: ${resendDelay()}")
                    timer?.schedule(ResendTimerTask(this), 0, 1000)
                }
                ApiResponse2.Status2.ERROR -> {
                    // eventBundle is shared with the screen_view event from onCreate, so this
                    // event also carries screen_name and screen_class, and the message key stays
                    // in the bundle for later events.
                    eventBundle.putString("message", response.message)
                    analytics.logEvent("signup_otp_phone_request_failed", eventBundle)
                    setLoading(false)

                    showFragmentDialog(
                        getString(R.string.lbl_oops),
                        response.message
                    )
                    // After a failed request the resend text is shown, enabled and labelled as a
                    // resend action, so the user can try again straight away.
                    requireView().findViewById<AppCompatTextView>(ViewIds.vResendInfo).also {
                        it.visibility = View.VISIBLE
                        it.isEnabled = true
                        it.text = getString(R.string.lbl_resend_otp)
                    }
                }
                else -> {}
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must be set before requestOtp, since the success handler and resendDelay read it; while
        // it is null the counter and stamp read as zero and no writes happen.
        preferences = context?.getSharedPreferences("BAYARIND_PREF", Context.MODE_PRIVATE)
        requestOtp()
        // A resend is logged separately and then repeats the same request path, including clearing
        // the input and restarting the timer.
        requireView().findViewById<AppCompatTextView>(ViewIds.vResendInfo).setOnClickListener {
            val ebReq = Bundle()
            ebReq.putString("noHp", viewModel.formState.noHp)
            analytics.logEvent("signup_otp_resend", ebReq)

            requestOtp()
        }
        context.also {
            requireView().findViewById<NumPadView>(ViewIds.vNumPad).setCallback(object : NumPadView.Callback {
                override fun onDigitClick(number: Int) = replaceSelectedText(requireView().findViewById(
                    ViewIds.vOtp), "" + number)

                override fun onBackspaceClick() = deleteCharBeforeCursor(requireView().findViewById<EditText>(ViewIds.vOtp))
            })
        }

        requireView().findViewById<PinView>(ViewIds.vOtp).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Verification fires whenever the text becomes exactly six characters, whether
                // typed on the numpad or filled in by onActivityResult.
                if (s?.length == 6) {
                    verifyOtp()
                }
            }
        })

        // The close button is hidden, so this screen offers no dismiss control of its own.
        requireView().findViewById<AppCompatImageView>(ViewIds.vBtnClose).visibility = View.GONE

        activity?.also { act ->
            val client = SmsRetriever.getClient(act)
            // Starts listening for a consent SMS; the success and failure listeners only log.
            client.startSmsUserConsent("Bayarind")
                .addOnSuccessListener { onSmsListenSuccess(it) }
                .addOnFailureListener { onSmsListenFailure(it) }
        }
    }

    // Result of the SMS user-consent prompt; fills the PIN view with the six-digit code from the message.
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        Timber.d("onActivityResult BEF")
        // Only request code 130 with RESULT_OK and non-null data is handled. The first run of six
        // digits is taken, and a message with none yields an empty string, which clears the
        // PinView.
        if (requestCode == 130 && resultCode == Activity.RESULT_OK && data != null) {
            Timber.d("onActivityResult OK")
            val message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
            val otp = message?.let { """(\d{6})""".toRegex().find(it)?.value ?: "" }
            Timber.d("REQ_USER_CONSENT")
            requireView().findViewById<PinView>(ViewIds.vOtp).setText(otp)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Analytics is created here because requestOtp, verifyOtp and the result handlers all log
        // through it.
        analytics = FirebaseAnalytics.getInstance(requireActivity())
        eventBundle.putString("screen_name", "OTP Verification")
        eventBundle.putString("screen_class", "OTPFragment")
        analytics.logEvent("screen_view", eventBundle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.also {
            // The view model is scoped to the host activity. If activity is null here, the
            // lateinit stays unset and any later use throws.
            viewModel = ViewModelProviders.of(it).get(SignupViewModel::class.java)
        }

        return inflater.inflate(R.layout.dialog_otp2, container, false)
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
        // A new receiver is built on each start and paired with the unregister in onStop.
        // SEND_PERMISSION limits delivery to senders that hold that permission.
        smsReceiver = SmsConsentReceiver().apply {
            smsBroadcastReceiverListener = SmsListener(this@OtpFragment)
        }
        val smsIntentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        activity?.registerReceiver(smsReceiver, smsIntentFilter, SmsRetriever.SEND_PERMISSION, null)
    }

    override fun onStop() {
        super.onStop()
        activity?.also {
            Timber.d("unregisterReceiver")
            it.unregisterReceiver(smsReceiver)
        }
    }


    /**
     * Declared below the methods but initialized at construction, before onCreate writes the
     * screen keys into it.
     */
    private val eventBundle = Bundle()

    // Wait before another OTP request, based on the stored request counter and timestamp.
    fun resendDelay() : Long {
        // Example: counter 1 with a stamp 10000 ms old gives 30000 - 10000 = 20000 ms. Counter 3
        // with a stamp 60000 ms old gives 300000 - 60000 = 240000 ms.
        val c = preferences?.getInt("OTP_COUNTER", 0) ?: 0
        val s = preferences?.getLong("OTP_STAMP", 0L) ?: 0L
        val t = Date().time
        val d = t - s
        Timber.d("C: $c, S: $s, CT: $t, D: $d")

        if (c >= 3) {
            val delay = longDelayMs - d
            // The delay must be strictly between zero and the full window. A stamp from the same
            // millisecond (d = 0) gives delay equal to the window, which fails the check and falls
            // through to the reset.
            if (delay > 0 && longDelayMs > delay) return delay
        }
        if (c < 3) {
            val delay = shortDelayMs - d
            if (delay > 0 && shortDelayMs > delay) return delay
        }
        // Reached when no wait remains. Counter and stamp go back to zero once the long window
        // has passed or the stored stamp is not earlier than now.
        if (d <= 0L || d >= longDelayMs) {
            preferences?.edit()?.apply {
                putInt("OTP_COUNTER", 0)
                putLong("OTP_STAMP", 0L)
                apply()
            }
        }
        return 0L
    }

    companion object {
        /**
         * The Void result is ignored; only a log line is written.
         */
        private fun onSmsListenSuccess(thisRef: Void?) {
            Timber.d("LISTENING_SUCCESS")
        }

        private fun onSmsListenFailure(thisRef: Exception) {
            Timber.d("LISTENING_FAILURE")
        }

        /**
         * Written as an extension inside the companion so it can reach the fragment's private
         * members, such as viewModel, analytics and setLoading.
         */
        private fun OtpFragment.verifyOtp() {

            val otp = requireView().findViewById<PinView>(ViewIds.vOtp).text.toString()
            // A blank or wrong-length value shows a dialog and stops before any network call. The
            // length check matters when this is reached other than through the six-character
            // watcher.
            if (otp.isBlank()) {
                showFragmentDialog(getString(R.string.lbl_oops), getString(R.string.lbl_otp_code) + " " + getString(
                    R.string.lbl_cant_empty))
                return
            }
            if (otp.length != 6) {
                showFragmentDialog(getString(R.string.lbl_oops), getString(R.string.lbl_error_otp_length))
                return
            }

            val ebReq = Bundle()
            ebReq.putString("noHp", viewModel.formState.noHp)
            analytics.logEvent("signup_otp_validate", ebReq)
            // Each call adds a new observer, and every emitted response goes to
            // handleVerifyResult.
            viewModel.transactionRepository.verifyOtp(viewModel.formState.noHp, ReqVerifyOtp(otp))
                .observe(this) { response -> response?.let { handleVerifyResult(it) } }

        }

        private fun OtpFragment.handleVerifyResult(
            response: ApiResponse2<String>
        ) {
            when (response.status) {
                ApiResponse2.Status2.LOADING -> {
                    setLoading(true)
                    // The PinView is disabled while loading, so further edits cannot retrigger
                    // verification mid-request.
                    requireView().findViewById<PinView>(ViewIds.vOtp).apply {
                        isEnabled = false
                    }
                }
                ApiResponse2.Status2.ERROR -> {
                    eventBundle.putString("message", response.message)
                    analytics.logEvent("signup_otp_phone_verification_failed", eventBundle)
                    val bundle = Bundle()
                    bundle.putBoolean("result", false)
                    analytics.logEvent("otp_success_verify_register", bundle)
                    setLoading(false)
                    // On failure the input is cleared, re-enabled, focused and the keyboard
                    // reopened, so the user can retype at once.
                    val view = requireView().findViewById<PinView>(ViewIds.vOtp).also { pv ->
                        pv.setText("")
                        pv.isEnabled = true
                        pv.requestFocus()
                    }
                    view.showKeyboard()
                    // Code "906" gets the OTP-specific error text; any other error code shows the
                    // connection error.
                    if (response.code == "906") {
                        showFragmentDialog(getString(R.string.lbl_oops), getString(R.string.lbl_error_otp))
                    } else {
                        showFragmentDialog(getString(R.string.lbl_oops), getString(R.string.lbl_error_connection))
                    }

                }
                ApiResponse2.Status2.SUCCESS -> {
                    analytics.logEvent("signup_otp_phone_verification_successful", null)
                    val bundle = Bundle()
                    bundle.putBoolean("result", true)
                    analytics.logEvent("otp_success_verify_register", bundle)
                    setLoading(false)

                    // The success payload is the OTP reference id, and a null or empty value is
                    // treated as an API error.
                    if (!response.data.isNullOrEmpty()) {
                        viewModel.formState.also { form ->
                            val deviceId = requireActivity().getPreferences(Context.MODE_PRIVATE)
                                .getString(requireActivity().getStringRes(R.string.shpref_deviceid), UUID.randomUUID().toString())
                            // The id read above falls back to a fresh random UUID when none is
                            // stored, and writing it back keeps that same id for later runs.
                            requireActivity().getPreferences(Context.MODE_PRIVATE).edit().apply {
                                putString(requireActivity().getStringRes(R.string.shpref_deviceid), deviceId)
                                apply()
                            }
                            form.deviceId = deviceId ?: ""
                            val otpReferenceId = response.data!!

                            viewModel.walletRepository.also { ds ->
                                form.apply {
                                    // The password is hashed only when it differs from the last
                                    // hash this fragment produced, so a second submit does not
                                    // hash the hash.
                                    if (password != hashedPassword) {
                                        password = password.sha256Hex()
                                        hashedPassword = password
                                    }
                                    this.otpReferenceId = otpReferenceId
                                    // Device details come from the kernel version property, the
                                    // SDK level and the Build device, model, product, brand and
                                    // manufacturer fields.
                                    deviceInfo = DeviceInfo(
                                        System.getProperty("os.version") ?: "", Build.VERSION.SDK_INT, Build.DEVICE,
                                        Build.MODEL, Build.PRODUCT, Build.BRAND, Build.MANUFACTURER
                                    )
                                    fcmToken = SessionManager.getInstance().fcmToken
                                }
                                // The LoginLoader result drives the final outcome: loading shows
                                // progress, and success or error re-enables input as needed.
                                LoginLoader(form, ds, ds.appExecutors).result.observe(this){ signupResponse ->
                                    when (signupResponse?.status) {
                                        ApiResponse2.Status2.SUCCESS -> {
                                            setLoading(false)
                                            analytics.logEvent("signup_successful", null)
                                            // Only a data value of true moves the signup flow to
                                            // step 2. False or null keeps the user here,
                                            // re-enables the PinView and shows the server message.
                                            if (signupResponse.data == true)
                                                viewModel.setStep(2)
                                            else {
                                                setLoading(false)
                                                requireView().findViewById<PinView>(ViewIds.vOtp).also { pv ->
                                                    pv.isEnabled = true
                                                }
                                                showFragmentDialog(getString(R.string.lbl_oops), signupResponse.message)
                                            }
                                        }
                                        ApiResponse2.Status2.ERROR -> {
                                            // The same shared eventBundle is reused, so this event
                                            // carries the earlier screen keys, and the message is
                                            // overwritten with the signup failure text.
                                            eventBundle.putString("message", signupResponse.message)
                                            analytics.logEvent("signup_failed", eventBundle)
                                            setLoading(false)
                                            requireView().findViewById<PinView>(ViewIds.vOtp).also { pv ->
                                                pv.isEnabled = true
                                            }
                                            showFragmentDialog(getString(R.string.lbl_oops), signupResponse.message)
                                        }
                                        ApiResponse2.Status2.LOADING -> setLoading(true)
                                        else -> {}
                                    }
                                }
                            }
                        }
                    } else {
                        // The PinView is re-enabled here because the LOADING branch disabled it.
                        requireView().findViewById<PinView>(ViewIds.vOtp).isEnabled = true
                        showFragmentDialog(getString(R.string.lbl_oops), getString(R.string.global_api_error))
                    }
                }
            }
        }
    }
}
