/*
 * Runs the OTP step of a password reset. It requests an OTP for the phone number in the shared
 * view model's request and submits automatically once six characters are entered. After
 * verification it hashes the new password and sends the change-password request. Each network call
 * returns LiveData, and observer fields handle its LOADING, ERROR and SUCCESS states by toggling
 * the progress view, showing dialogs and logging analytics events. A successful OTP request
 * updates a counter and a timestamp in shared preferences; computeResendDelay reads these, and a
 * once-per-second timer task polls it.
 */
package app.forgetpassword

import android.content.Context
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
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.util.ViewIds.vBody
import app.util.ViewIds.vBtnClose
import app.util.ViewIds.vNumPad
import app.util.ViewIds.vOtp
import app.util.ViewIds.vProgress
import app.util.ViewIds.vResendInfo
import app.util.deleteCharBeforeCursor
import app.ewallet.repository.ForgotPasswordResource
import app.net.model.ApiResponse2
import app.network.request.ReqVerifyOtp
import app.util.replaceSelectedText
import app.util.sha256Hex
import app.util.showFragmentDialog
import app.util.showKeyboard
import com.chaos.view.PinView
import com.google.firebase.analytics.FirebaseAnalytics
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading
import net.velrolia.ewallet.lib.view.NumPadView
import timber.log.Timber
import java.util.Date
import java.util.Timer

class ForgotPasswordOtpFragment : Fragment() {

  lateinit var mFirebaseAnalytics: FirebaseAnalytics
  lateinit var _mvm: ForgotPasswordViewModel
  private var prefs: SharedPreferences? = null
  /**
   * Replaced on each successful OTP request and cancelled before each new request; it runs
   * OtpCountdownTask every second.
   */
  var otpTimer: Timer? = null
  /**
   * Null until the first successful verification, then the unhashed new password, which is reused
   * on later verifications.
   */
  private var plainPassword: String? = null
  /**
   * Five minutes in milliseconds: the wait once three OTPs have been requested.
   */
  private val otpLimitDelay = 5L * 60 * 1000
  /**
   * Thirty seconds in milliseconds: the wait between requests while fewer than three have been
   * made.
   */
  private val resendDelay = 30L * 1000

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {

    // Scoped to the activity, so the request and counters are shared with the other reset screens;
    // activity!! throws if the fragment is detached.
    _mvm = ViewModelProviders.of(activity!!)
      .get(ForgotPasswordViewModel::class.java)
    // Without a context, prefs stays null and computeResendDelay treats both the counter and the
    // stamp as 0.
    prefs = context?.getSharedPreferences("BAYARIND_PREF", Context.MODE_PRIVATE)
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())
    return inflater.inflate(R.layout.dialog_otp2, container, false)
  }

  override fun onStart() {
    super.onStart()
  }

  override fun onStop() {
    super.onStop()
  }

  // Remaining wait before another OTP may be requested; resets the counter when no time has passed
  // or the five-minute limit has run out
  fun computeResendDelay(): Long {
    val c = prefs?.getInt("OTP_COUNTER", 0) ?: 0
    val s = prefs?.getLong("OTP_STAMP", 0) ?: 0L
    val t = Date().time
    val d = t - s

    Timber.d("C: $c, S: $s, CT: $t, D: $d")

    // Each check holds only while 0 < d < its delay. For example, c = 1 and d = 12000 returns
    // 18000; c = 3 and d = 60000 returns 240000.
    if (c >= 3 && d in 1 until otpLimitDelay) return (otpLimitDelay - d)
    if (c < 3 && d in 1 until resendDelay) return (resendDelay - d)

    // Reached only when no wait is due. For example, c = 2 and d = 40000 return 0 and keep the
    // counter at 2, while c = 3 and d = 400000 clear both values.
    if (d <= 0 || c >= 3) prefs?.edit()?.apply {
      putInt("OTP_COUNTER", 0)
      putLong("OTP_STAMP", 0)
      apply()
    }

    return 0
  }

  private fun setLoading(isLoading: Boolean) {
    requireView()
      .findViewById<BayarindLoading>(vProgress)
      .visibility = if (isLoading) View.VISIBLE else View.GONE

    requireView()
      .findViewById<ConstraintLayout>(vBody)
      .visibility = if (isLoading) View.GONE else View.VISIBLE
  }

  /**
   * Hides the resend link, stops any running countdown and clears the entered code before asking
   * for a new OTP; the link reappears only on success.
   */
  private fun requestOtp() = run {
    requireView()
      .findViewById<AppCompatTextView>(vResendInfo)
      .visibility = View.GONE

    otpTimer?.cancel()
    requireView().findViewById<PinView>(vOtp).text?.clear()

    bundleOf("noHp" to _mvm.reqForgotPassword.noHp)
      .let { mFirebaseAnalytics.logEvent("otp_request_forget_pass", it) }

    // Observed with the fragment as owner, so results stop arriving once the fragment is
    // destroyed.
    _mvm.repository.requestOtp(_mvm.reqForgotPassword.noHp)
      .observe(this@ForgotPasswordOtpFragment, onRequestOtpResult)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // Key presses edit the PIN field directly, so the text watcher below sees every change.
    requireView().findViewById<NumPadView>(vNumPad)
      .setCallback(object : NumPadView.Callback {

        override fun onDigitClick(value: Int) {
          replaceSelectedText(requireView()
            .findViewById<EditText>(vOtp), value.toString())
        }

        override fun onBackspaceClick() {
          deleteCharBeforeCursor(requireView()
            .findViewById<EditText>(vOtp))
        }

      })

    requireView()
      .findViewById<PinView>(vOtp)
      .addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) = Unit
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
          // Submits automatically when the field reaches six characters; clearing it with
          // setText("") also fires this callback, but length 0 does nothing.
          if (s?.length == 6) submitOtp()
        }
      })

    // The layout's close button is hidden in this flow.
    requireView().findViewById<AppCompatImageView>(vBtnClose).visibility = View.GONE

    requestOtp()

    requireView().findViewById<AppCompatTextView>(vResendInfo).setOnClickListener {

      bundleOf("noHp" to _mvm.reqForgotPassword.noHp)
        .let { bundle ->
          mFirebaseAnalytics.logEvent("resend_otp_forget_pass", bundle)
        }

      requestOtp()
    }
  }

  /**
   * On SUCCESS, data carries the value later stored as otpReferenceId for the change-password
   * request.
   */
  private val onVerifyOtpResult = Observer<ApiResponse2<String>?> {

    Timber.d("IT: ${it?.data}")

    when (it?.status) {
      ApiResponse2.Status2.LOADING -> {

        showProgress()

        // Disabled while verifying, so further typing cannot trigger a second submission; ERROR
        // re-enables it.
        requireView()
          .findViewById<PinView>(vOtp)
          .isEnabled = false

      }
      ApiResponse2.Status2.ERROR -> {

        bundleOf("result" to false).let { bundle ->
          mFirebaseAnalytics.logEvent("otp_success_verify_forget_pass", bundle)
        }

        setLoading(false)

        requireView()
          .findViewById<PinView>(vOtp)
          .isEnabled = true

        showFragmentDialog(
          getString(R.string.lbl_oops),
          it.message,
          null,
          null
        )

        // The rejected code is cleared, and after 300 ms focus and the keyboard return to the
        // field for a retry.
        requireView()
          .findViewById<PinView>(vOtp)
          .setText("")

        Handler().postDelayed(
          {
            requireView()
              .findViewById<PinView>(vOtp)
              .requestFocus()

            requireView().findViewById<View>(vOtp).showKeyboard()
          },
          300
        )

      }
      ApiResponse2.Status2.SUCCESS -> {

        bundleOf("result" to true).let { bundle ->
          mFirebaseAnalytics.logEvent("otp_success_verify_forget_pass", bundle)
        }

        setLoading(false)

        // An empty reference id is treated as a failure even though the status is SUCCESS.
        if (it.data.isNullOrEmpty()) {

          showFragmentDialog(
            getString(R.string.lbl_oops),
            getString(R.string.global_api_error),
            null,
            null
          )

        } else {

          val otpCode = it.data ?: ""
          val repository = _mvm.repository
          val request = _mvm.reqForgotPassword
          // The request is shared through the view model, so from here on newPassword holds the
          // SHA-256 hex digest; the plain value is kept here so a retry hashes it only once.
          val plain = plainPassword ?: request.newPassword
          plainPassword = plain
          request.newPassword = sha256Hex(plain)
          request.otpReferenceId = otpCode

          // The result drives the loading view and, on success, sets the shared OTP counter.
          ForgotPasswordResource(repository, request, repository.appExecutors).result
            .observe(this@ForgotPasswordOtpFragment, onChangePasswordResult)

        }

      }

      else -> {}
    }
  }

  /**
   * Validates the entered code. Blank text and text that is not six characters long each get their
   * own dialog; a six-character code is sent for verification with the phone number.
   */
  private fun submitOtp() {

    val txtOtp = requireView().findViewById<PinView>(vOtp).text.toString()

    if (txtOtp.isBlank())
      showFragmentDialog(
        getString(R.string.lbl_oops),
        getString(R.string.lbl_otp_code_must_be_filled),
        null,
        null
      )
    else if (txtOtp.length != 6)
      showFragmentDialog(
        getString(R.string.lbl_oops),
        getString(R.string.lbl_otp_6_character),
        null,
        null
      )
    else {
      // SUBMIT OTP CODE
      bundleOf("noHp" to _mvm.reqForgotPassword.noHp)
        .let {
          mFirebaseAnalytics.logEvent("otp_verify_forget_pass", it)
        }

      _mvm.repository.verifyOtp(
        _mvm.reqForgotPassword.noHp,
        ReqVerifyOtp(txtOtp)
      ).observe(this@ForgotPasswordOtpFragment, onVerifyOtpResult)
    }

  }

  // CHANGE PASSWORD
  private val onChangePasswordResult = Observer<ApiResponse2<*>?> { response ->

    when (response?.status) {
      ApiResponse2.Status2.LOADING -> {
        setLoading(true)
      }
      ApiResponse2.Status2.ERROR -> {
        mFirebaseAnalytics.logEvent("failed_change_password", null)

        setLoading(false)

        // The field has stayed disabled since verification started, so a failed change lets the
        // user enter a code again.
        requireView()
          .findViewById<PinView>(vOtp)
          .isEnabled = true

        showFragmentDialog(
          getString(R.string.lbl_oops),
          response.message,
          null,
          null
        )

      }
      ApiResponse2.Status2.SUCCESS -> {
        // SUCCESS
        setLoading(false)

        // Success is reported only by setting the shared otpCounter to 3 and logging an event.
        _mvm.updateOtpCounter(3)

        mFirebaseAnalytics.logEvent("success_change_password", null)

      }
      else -> {}
    }

  }

  private fun showProgress() = run { setLoading(true) }

  private val onRequestOtpResult = Observer<ApiResponse2<*>?> {

    when (it?.status) {
      ApiResponse2.Status2.LOADING -> {
        showProgress()
      }
      ApiResponse2.Status2.ERROR -> {

        setLoading(false)

        showFragmentDialog(
            getString(R.string.lbl_oops),
            it.message,
            null,
            null
        )

      }
      ApiResponse2.Status2.SUCCESS -> {
        // SUCCESS
        setLoading(false)

        // Counts this request and stamps its time, and computeResendDelay measures from this
        // stamp; for example, the third success switches the wait from 30 seconds to five minutes.
        prefs?.edit()?.apply {
          putInt("OTP_COUNTER", (prefs?.getInt("OTP_COUNTER", 0) ?: 0) + 1)
          putLong("OTP_STAMP", Date().time)
          apply()
        }

        requireView()
          .findViewById<AppCompatTextView>(vResendInfo)
          .visibility = View.VISIBLE

        // Cancelling the earlier timer keeps a single countdown running. The new timer uses a
        // non-daemon thread and ticks immediately, then every 1000 ms.
        otpTimer?.cancel()
        otpTimer = Timer("OTP_COUNTER", false)

        Timber.d("DELAY: ${computeResendDelay()}")

        otpTimer?.schedule(
          OtpCountdownTask(
            this@ForgotPasswordOtpFragment
          ), 0, 1000
        )

        Handler().postDelayed(
            {

              requireView()
                .findViewById<PinView>(vOtp)
                .requestFocus()

              requireView()
                .findViewById<View>(vOtp)
                .showKeyboard()
            },
            300
        )

      }
      else -> {}
    }

  }
}
