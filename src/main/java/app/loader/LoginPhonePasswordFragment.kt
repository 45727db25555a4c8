/*
 * Runs a phone-and-password login screen: it checks the input, asks AuthViewModel to verify the
 * user, and reacts to each status the returned LiveData emits. A SUCCESS whose data is true ends
 * the flow, and it then saves the config, logs analytics, opens MainActivity and finishes the
 * activity. A SUCCESS with any other data opens an OTP dialog, and the entered token is sent in a
 * new login request. An ERROR shows an alert. Both lateinit fields must be set before use:
 * onCreate sets the analytics instance, and onCreateView fetches the view model before
 * onActivityCreated wires up the views.
 */
package app.loader

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.core.SessionManager
import app.util.getErrorMessage
import app.util.getStringRes
import app.util.hideSoftInputFromView
import app.model.AuthConfig
import app.net.model.ApiResponse2
import app.util.toEditable
import app.catalog.ui.CatalogPosViewModel
import app.ui.dialog.AlertDialogs
import app.ui.dialog.OtpDialog
import com.google.firebase.analytics.FirebaseAnalytics
import co.infinum.goldfinger.Goldfinger
import kotlinx.android.synthetic.main.fragment_login_phone_password.*
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.forgetpassword.ForgetPasswordActivity
import net.velrolia.ewallet.ui.main.MainActivity
import net.velrolia.ewallet.ui.register2.RegisterActivity2
import timber.log.Timber
import java.util.UUID

class LoginPhonePasswordFragment : Fragment() {

    /**
     * Taken from the activity's ViewModelProviders, so this instance is shared with anything else
     * that asks that activity for AuthViewModel.
     */
    lateinit var _vm: AuthViewModel
    /**
     * Set in onCreate, which runs before any view listener exists, so every later logEvent call
     * finds it set.
     */
    lateinit var mFirebaseAnalytics: FirebaseAnalytics

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The view model is only assigned when an activity is attached; the later lifecycle
        // methods rely on this having happened.
        activity?.let { act ->
            _vm = ViewModelProviders.of(act).get(AuthViewModel::class.java)
            val catalogPosViewModel = ViewModelProviders.of(this).get(CatalogPosViewModel::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Goldfinger.Builder(act).setLogEnabled(false).build()
            }
        }
        return inflater.inflate(R.layout.fragment_login_phone_password, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Each message replaces the phone field; setPhoneNumber turns a null message into an empty
        // field.
        _vm.messageLiveData.observe(this, Observer {
            setPhoneNumber(it)
        })

        vRegister.setOnClickListener(this::onRegisterClicked)
        vLableReg.setOnClickListener(this::onRegisterLabelClicked)
        vBtnLostPassword.setOnClickListener(this::onForgotPasswordClicked)
        activity?.let {
            it.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            vBtnLogin.setOnClickListener {
                validateAndLogin()
            }
            // Clears the stored configs each time the views are set up, while an activity is
            // attached.
            _vm.deviceRepository.configDao.clear()
        }

        // Show the stored phone number without its first character
        with(SessionManager.instance) {
            // The empty check matters because substring(1, 0) on an empty string would throw. For
            // example, "08123456789" is shown as "8123456789".
            if (noHp.isNotEmpty()) {
                vIPhone.text = noHp.substring(1, noHp.length).toEditable()
            }
        }

        vIPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Drop a leading zero from the phone number
                try {
                    // Changing the text inside afterTextChanged fires the watcher again, so
                    // repeated zeros are all removed: "007" becomes "07", then "7".
                    if (s[0].toString() == "0") {
                        vIPhone.text = s.toString().substring(1, s.length).toEditable()
                    }
                } catch (e: IndexOutOfBoundsException) {
                    // Empty text has no first character
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Typing in the field removes any earlier validation error shown for it.
                vLPhone.error = null
            }
        })
        vIPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Clears the password error on each keystroke. The helper checks only run when the
            // field is not empty.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                vLPassword.error = null
                if (vIPassword.text.toString().isNotEmpty()) {
                    isPasswordLongEnough(vIPassword.text.toString())

                    isAlphanumericOnly(vIPassword.text.toString())

                    isLowerCaseOnly(vIPassword.text.toString())

                    isUpperCaseOnly(vIPassword.text.toString())

                }
            }
        })

    }

    /**
     * A length check with an inclusive bound: "abcdefgh" (8 characters) passes and "abcdefg"
     * fails.
     */
    private fun isPasswordLongEnough(s: CharSequence): Boolean {
        return s.toString().length >= 8
    }

    private fun isAlphanumericOnly(s: CharSequence): Boolean {
        // Letters, digits and spaces are allowed. An empty string also matches because of the `*`.
        return s.matches(Regex("[A-Za-z0-9 ]*"))
    }

    /**
     * True when lowercasing changes nothing, so "abc123" and a digits-only "1234" both pass, while
     * "aBc" fails.
     */
    private fun isLowerCaseOnly(s: CharSequence): Boolean {
        return s.toString().equals(s.toString().toLowerCase())
    }

    /**
     * True when uppercasing changes nothing, so "ABC1" passes and "1234" passes as well.
     */
    private fun isUpperCaseOnly(s: CharSequence): Boolean {
        return s.toString().equals(s.toString().toUpperCase())
    }

    /**
     * The token is null on the first attempt and holds the OTP on a retry. Each call adds a new
     * observer, with this fragment as owner, on the LiveData returned for that call.
     */
    fun requestLogin(noHp: String, password: String, token: String?, callback: (Boolean) -> Unit) {

        vLPassword.error = null

        activity?.let { act ->

            with(_vm) {
                // The random UUID is only the default; writing it back right away keeps the same
                // device id for later calls.
                var deviceId = act.getPreferences(Context.MODE_PRIVATE).getString(
                        act.getStringRes(R.string.shpref_deviceid),
                        UUID.randomUUID().toString()
                )
                with(act.getPreferences(Context.MODE_PRIVATE).edit()) {
                    this.putString(act.getStringRes(R.string.shpref_deviceid), deviceId)
                    apply()
                }
                // SharedPreferences.getString returns a nullable String, so null falls back to an
                // empty id.
                checkUserAvailability(noHp, password, deviceId ?: "", token).observe(this@LoginPhonePasswordFragment, Observer {
                    handleLoginResponse(callback, noHp, it)
                })
            }
        }

    }

    /**
     * Receives every status the login LiveData emits. A null response or a null status is ignored.
     */
    private fun handleLoginResponse(
            callback: (Boolean) -> Unit,
            noHp: String,
            response: ApiResponse2<Boolean>?
    ) {
        response ?: return
        response.status ?: return
        when (response.status) {
            ApiResponse2.Status2.SUCCESS -> {
                showLoading(false)
                // Data that is false or null means the user needs an OTP.
                if (response.data == true) {
                    callback.invoke(true)
                } else {
                    vIPassword.isEnabled = true
                    // The field holds the number without its leading zero, so it is restored for
                    // the dialog: "8123456789" becomes "08123456789". The retry reads the current
                    // field values and passes the same callback, so it may lead to yet another OTP
                    // round.
                    OtpDialog.showOtpDialog(childFragmentManager, "0$noHp") { token ->
                        requestLogin(vIPhone.text.toString(), vIPassword.text.toString(), token, callback)
                    }
                }
            }
            ApiResponse2.Status2.ERROR -> {
                showLoading(false)
                Timber.d("Error Code ${response.code}")
                this.context?.let { ctx ->
                    var type = AlertDialogs.AlertType.SUCCESS
                    val failedBundle = Bundle()
                    failedBundle.putString("noHp", vIPhone.text.toString())
                    mFirebaseAnalytics.logEvent("failed_login", failedBundle)
                    // Codes beginning with "101" get the INFO category and an extra banned-user
                    // event; for example "10102" matches but "1101" does not. Every other error
                    // keeps the SUCCESS category.
                    if (response.code?.startsWith("101") == true) {
                        type = AlertDialogs.AlertType.INFO
                        val bannedBundle = Bundle()
                        bannedBundle.putString("noHp", vIPhone.text.toString())
                        mFirebaseAnalytics.logEvent("banned_user_login", bannedBundle)
                    }
                    val content = response.getErrorMessage()
                    val positiveText = ctx.getStringRes(R.string.lbl_oke)
                    val alertDialog = AlertDialogs()
                    // Pressing OK reports failure to the caller; the callback in validateAndLogin
                    // does nothing for false.
                    alertDialog.onPositiveCallback = {
                        callback.invoke(false)
                    }
                    val alertArgs = Bundle()
                    alertArgs.putSerializable("category", type)
                    alertArgs.putSerializable("type", AlertDialogs.AlertStyle.DEFAULT)
                    alertArgs.putString("title", "Oops")
                    alertArgs.putString("content", content)
                    alertArgs.putString("positiveText", positiveText)
                    alertDialog.arguments = alertArgs
                    alertDialog.show(childFragmentManager, "AppDialog")
                }
            }
            ApiResponse2.Status2.LOADING -> {
                showLoading(true)
            }
        }
    }

    /**
     * Checks the phone and the password separately, so both errors can show at once, and only
     * sends the login request when both pass.
     */
    private fun validateAndLogin() {
        vLPhone.error = null
        vIPassword.error = null
        vIPassword.hideSoftInputFromView()
        val phone = vIPhone.text.toString()
        var isReady = when {
            phone.isEmpty() -> {
                vLPhone.error =
                    getString(R.string.lbl_phone_number) + " " + getString(R.string.lbl_cant_empty)
                false
            }
            // Allowed lengths run from 9 to 13 inclusive: 8 digits is too short, 13 passes, and 14
            // is too long.
            phone.length < 9 -> {
                vLPhone.error = getString(R.string.lbl_phone_number_lengt_smaller)

                false
            }
            phone.length > 13 -> {
                vLPhone.error = getString(R.string.lbl_phone_number_lengt_large)

                false
            }
            else -> {
                true
            }
        }
        val password = vIPassword.text.toString()
        if (password.isEmpty()) {
            vLPassword.error =
                getString(R.string.lbl_password) + " " + getString(R.string.lbl_cant_empty)

            isReady = false
        }

        if (isReady) {
            val submitBundle = Bundle()
            submitBundle.putString("noHp", phone)
            mFirebaseAnalytics.logEvent("login_submit", submitBundle)
            requestLogin(phone, vIPassword.text.toString(), null) { performed ->
                if (performed) {
                    // Reuses the saved config for this phone if one exists; otherwise a new
                    // AuthConfig holding only the phone number is saved.
                    _vm.saveConfig(
                            _vm.deviceRepository.findByPhone(vIPhone.text.toString())
                                    ?: AuthConfig(noHp = vIPhone.text.toString())
                    )
                    val successBundle = Bundle()
                    successBundle.putString("noHp", vIPhone.text.toString())
                    mFirebaseAnalytics.logEvent("success_login", successBundle)
                    this@LoginPhonePasswordFragment.activity?.let { act ->
                       MainActivity.launch(act)
                        // Finishing the activity removes the login screen from the back stack
                        // after MainActivity opens.
                        act.supportFinishAfterTransition()
                    }
                }
            }
        }
    }

    private fun setPhoneNumber(it: String?) {
        vIPhone.setText(it?.toEditable() ?: "".toEditable())
    }

    private fun onRegisterClicked(view: View) {
        mFirebaseAnalytics.logEvent("register_selected", null)
        this@LoginPhonePasswordFragment.activity?.let {
            it.startActivity(Intent(it, RegisterActivity2::class.java))
        }
    }

    /**
     * Opens the same registration screen as onRegisterClicked, but logs no analytics event.
     */
    private fun onRegisterLabelClicked(view: View) {
        this@LoginPhonePasswordFragment.activity?.let {
            it.startActivity(Intent(it, RegisterActivity2::class.java))
        }
    }

    private fun onForgotPasswordClicked(view: View) {
        mFirebaseAnalytics.logEvent("click_forget_password", null)
        this@LoginPhonePasswordFragment.activity?.run {
            // Passes the phone number as typed, which is without its leading zero.
            ForgetPasswordActivity.start(this, vIPhone.text.toString())
        }
    }


    /**
     * The progress view and the form are never visible at the same time.
     */
    fun showLoading(isLoading: Boolean) {
        vProgress.visibility =
                if (isLoading) View.VISIBLE else View.GONE
        vPasswordForm.visibility =
                if (isLoading) View.GONE else View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())
        val bundle = Bundle()
        bundle.putString("screen_name", "Login")
        bundle.putString("screen_class", "Login Page")

        // Logs one screen-view event each time the fragment is created.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

}
