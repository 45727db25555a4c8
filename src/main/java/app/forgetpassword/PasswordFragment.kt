/*
 * Collects a new password and its confirmation for the forgot-password flow. It is driven by the
 * activity-scoped ForgotPasswordViewModel. A true submitRequested runs validation, and when both
 * fields pass, the password is stored in the shared reqForgotPassword, an analytics event is
 * logged and updateOtpCounter is called with 2. While the user types, the first field shows a live
 * format error. onCreateView must run first because it sets both lateinit fields that the later
 * code reads.
 */
package app.forgetpassword

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.util.isValidPassword
import app.util.showKeyboard
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.fragment_forgetpassword_set_password.*
import net.velrolia.ewallet.R

class PasswordFragment: Fragment() {
    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    lateinit var _mvm: ForgotPasswordViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Asks for the soft keyboard to be shown when this window gets focus, together with the
        // explicit showKeyboard call below.
        activity?.window?.setSoftInputMode(SOFT_INPUT_STATE_VISIBLE)

        with (_mvm) {
            // A true submitRequested starts validation. False and null do nothing.
            submitRequested.observe(this@PasswordFragment, { onSubmitPassword(it) })
        }

        vIPassword.requestFocus()
        vIPassword.showKeyboard()

        vIPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Each edit clears the error and then sets the format message again if isValidPassword
            // rejects the text, so the message always reflects the current contents.
            override fun afterTextChanged(s: Editable?) {
                vLPassword.error = null
                if (!s.toString().isValidPassword()) {
                    vLPassword.error = getString(R.string.lbl_error_format_password)
                }
            }
        })
    }

    private fun onSubmitPassword(isSubmit: Boolean?) {
        if (isSubmit == true) {
            // Clears the messages left over from the previous attempt before both fields are
            // checked again.
            vLPassword.isErrorEnabled = false
            vLRePassword.isErrorEnabled = false

            // passValid becomes true only when the first field is non-blank and passes
            // isValidPassword. The confirmation field is checked either way, so both fields can
            // show an error at the same time.
            var passValid = false

            if (vIPassword.text.isNullOrBlank()) {
                vLPassword.error = getString(R.string.lbl_empty_pass)
            } else {
                if (vIPassword.text.toString().isValidPassword()) {
                    passValid = true
                } else {
                    vLPassword.error = getString(R.string.info_error_format_password)
                }
            }

            if (vIRePassword.text.isNullOrBlank()) {
                vLRePassword.error = getString(R.string.lbl_empty_pass_confirm)
            } else if (vIPassword.text.toString() != vIRePassword.text.toString()) {
                vLRePassword.error = getString(R.string.lbl_confirm_pass_not_match)
            } else if (passValid) {
                _mvm.reqForgotPassword.newPassword = vIPassword.text.toString()
                mFirebaseAnalytics.logEvent("create_new_password", null)
                _mvm.updateOtpCounter(2)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // activity!! throws if the fragment is not attached. The activity scope is what lets other
        // steps see the stored newPassword.
        _mvm = ViewModelProviders.of(activity!!).get(ForgotPasswordViewModel::class.java)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())

        return inflater.inflate(
            R.layout.fragment_forgetpassword_set_password,
            container,
            false
        )
    }
}
