/*
 * Drives the registration form. It refills fields from the activity-scoped SignupViewModel's
 * formState, attaches watchers and dialog listeners, and validates every field when Next is
 * pressed. After validation it submits the phone number through ProfileResource. The phone number
 * is kept in formState with a leading zero but shown without it, so the zero is stripped on
 * display and added back on submit and save. A SUCCESS result reports the number as taken. An
 * ERROR result writes the form back into formState and calls setStep(1), which lets the flow
 * continue.
 */
package app.ui.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.auth.otp.PolicyDialogFragment
import app.ewallet.repository.ProfileResource
import app.net.model.ApiResponse2
import app.ui.dialog.GenderDialog
import app.ui.dialog.ScanQrDialog
import app.util.showFragmentDialog
import app.util.toEditable
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading
import timber.log.Timber
import app.util.isValidName
import app.util.isValidPassword

class RegisterFragment : Fragment() {
    /**
     * Assigned in onActivityCreated. Because it is lateinit, reading it before then throws.
     */
    lateinit var viewModel: SignupViewModel

    /** Firebase */
    lateinit var analytics: FirebaseAnalytics
    /**
     * The same Bundle is reused for every analytics event, so keys accumulate. For example,
     * signup_failed carries the "referral" value put there during onNextClicked, along with
     * "message".
     */
    val eventParams = Bundle()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = context
        return inflater.inflate(R.layout.fragment_profile_register, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, which runs before any click handler in this fragment can log events.
        analytics = FirebaseAnalytics.getInstance(requireActivity())
    }

    /**
     * Toggles the progress view and the form's scroll view in opposite directions, so exactly one
     * of them is visible.
     */
    fun showLoading(show: Boolean) {
        view!!.findViewById<BayarindLoading>(R.id.vProgress).visibility = if (show) View.VISIBLE else View.GONE
        view!!.findViewById<ScrollView>(R.id.scrollView).visibility = if (show) View.GONE else View.VISIBLE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.let {
            // Scoping the ViewModel to the activity means formState is shared with other fragments
            // of the same activity and survives this fragment's view being recreated.
            viewModel = ViewModelProviders.of(it).get(SignupViewModel::class.java)
        }

        view!!.findViewById<TextInputEditText>(R.id.etFullName).setText(viewModel.formState.name)

        // The phone field is shown without its leading zero
        var nphone = viewModel.formState.noHp
        // Only one zero is removed here. For example, "08123" is shown as "8123".
        if (nphone.isNotEmpty()) {
            val nh = nphone.substring(0, 1)
            if (nh == "0") {
                nphone = nphone.substring(1, nphone.length)
            }
        }
        view!!.findViewById<TextInputEditText>(R.id.etPhoneNumber).setText(nphone)

        // These watchers are attached after the restored text is set, so refilling the fields does
        // not fire them.
        view!!.findViewById<TextInputEditText>(R.id.etPhoneNumber).addTextChangedListener(PhoneNumberWatcher(this));
        view!!.findViewById<TextInputEditText>(R.id.etFullName).addTextChangedListener(FullNameWatcher(this));
        view!!.findViewById<TextInputEditText>(R.id.etPassword).addTextChangedListener(PasswordWatcher(this));
        view!!.findViewById<TextInputEditText>(R.id.etRePassword).addTextChangedListener(RePasswordWatcher(this));

        // Gender is stored as a code and shown as a word. Any value other than "M" or "F",
        // including empty, leaves the field blank. onSignupResult maps the words back to codes.
        if (viewModel.formState.gender == "M") {
            view!!.findViewById<TextInputEditText>(R.id.etGender).setText("Male")
        } else if (viewModel.formState.gender == "F") {
            view!!.findViewById<TextInputEditText>(R.id.etGender).setText("Female")
        } else {
            view!!.findViewById<TextInputEditText>(R.id.etGender).setText("")
        }

        view!!.findViewById<TextInputEditText>(R.id.etGender).setOnClickListener { openGenderDialog(it) }
        view!!.findViewById<TextInputEditText>(R.id.etReferralCode).addTextChangedListener(ReferralWatcher(this))
        view!!.findViewById<ImageView>(R.id.ivScan).setOnClickListener { openReferralDialog(it) }
        view!!.findViewById<AppCompatTextView>(R.id.vTnc).setOnClickListener { openTermsDialog(it) }
        view!!.findViewById<AppCompatCheckBox>(R.id.vCheckBox).setOnClickListener { onAgreeCheckChanged(it) }
        view!!.findViewById<RelativeLayout>(R.id.vBtnNext).setOnClickListener { onNextClicked(it) }
    }

    fun openGenderDialog(view: View) {
        val fm = childFragmentManager
        val dialog = GenderDialog()
        // Any result other than "M" is shown as Female.
        dialog.callback = {
            this.view!!.findViewById<TextInputLayout>(R.id.tilGender).error = null;
            if (it == "M") {
                this.view!!.findViewById<TextInputEditText>(R.id.etGender).setText("Male")
            } else {
                this.view!!.findViewById<TextInputEditText>(R.id.etGender).setText("Female")
            }
        }
        dialog.show(fm, "DIALOG_GENDER")
    }

    fun openReferralDialog(view: View) {
        val fm = childFragmentManager

        val dialog = ScanQrDialog()
        // Writing the scanned text into the referral field also fires the ReferralWatcher attached
        // in onActivityCreated.
        dialog.callback = {
            Timber.d("iniii $it")
            this.view!!.findViewById<TextInputEditText>(R.id.etReferralCode).setText(it.toEditable())
        }
        dialog.show(fm, "ReferralCode")
    }

    fun openTermsDialog(view: View) {
        val fm = childFragmentManager
        val dialog = PolicyDialogFragment()
        dialog.show(fm, "TERMFRAGMENT")
    }

    fun onAgreeCheckChanged(view: View) {
        // The checkbox only dims the Next button here. onNextClicked checks isChecked again
        // itself, so a dimmed button still receives clicks but does nothing.
        if (this.view!!.findViewById<AppCompatCheckBox>(R.id.vCheckBox).isChecked) {
            this.view!!.findViewById<RelativeLayout>(R.id.vBtnNext).alpha = 1.0f
        } else {
            this.view!!.findViewById<RelativeLayout>(R.id.vBtnNext).alpha = 0.5f
        }
    }

    fun onNextClicked(view: View) {
        val noreff = this.view!!.findViewById<TextInputEditText>(R.id.etReferralCode).text.toString()
        // The referral flag only records whether the field is non-empty. It is logged as the
        // string "true" or "false".
        val referral = noreff.isNotEmpty()

        if (this.view!!.findViewById<AppCompatCheckBox>(R.id.vCheckBox).isChecked) {
            // Errors from earlier attempts are cleared first, so only this pass's failures are
            // shown.
            this.view!!.findViewById<TextInputLayout>(R.id.tilPhoneNumber).error = null
            this.view!!.findViewById<TextInputLayout>(R.id.tilFullName).error = null
            this.view!!.findViewById<TextInputLayout>(R.id.tilPassword).error = null
            this.view!!.findViewById<TextInputLayout>(R.id.tilRePassword).error = null
            this.view!!.findViewById<TextInputLayout>(R.id.tilGender).error = null
            this.view!!.findViewById<AppCompatTextView>(R.id.errorPhone).visibility = View.GONE
            this.view!!.findViewById<AppCompatTextView>(R.id.errorPassword).visibility = View.GONE

            // Every check runs even after one fails, so all invalid fields show their errors
            // together.
            var valid = true
            val noHP = this.view!!.findViewById<TextInputEditText>(R.id.etPhoneNumber).text.toString()
            if (noHP.isEmpty()) {
                this.view!!.findViewById<TextInputLayout>(R.id.tilPhoneNumber).error =
                    getString(R.string.lbl_phone_number2) + " " + getString(R.string.lbl_cant_empty)
                valid = false
            } else {
                // The length is checked on the shown digits, which exclude the leading zero. For
                // example, "81234567" has 8 digits and fails.
                if (noHP.length < 9) {
                    this.view!!.findViewById<TextInputLayout>(R.id.tilPhoneNumber).error =
                        getString(R.string.lbl_phone_number_lengt_smaller)
                    valid = false
                }
            }
            val nameText = this.view!!.findViewById<TextInputEditText>(R.id.etFullName).text.toString()
            if (!nameText.isValidName()) {
                this.view!!.findViewById<TextInputLayout>(R.id.tilFullName).error =
                    getString(R.string.lbl_info_register_name_error)
                valid = false
            }

            val password = this.view!!.findViewById<TextInputEditText>(R.id.etPassword).text.toString()
            if (password.isEmpty()) {
                this.view!!.findViewById<TextInputLayout>(R.id.tilPassword).error =
                    getString(R.string.lbl_password) + " " + getString(R.string.lbl_cant_empty)
                valid = false
            } else if (!password.isValidPassword()) {
                this.view!!.findViewById<TextInputLayout>(R.id.tilPassword).error =
                    getString(R.string.lbl_error_format_password)
                valid = false
            }

            val password2 = this.view!!.findViewById<TextInputEditText>(R.id.etRePassword).text.toString()
            if (password2.isEmpty()) {
                this.view!!.findViewById<TextInputLayout>(R.id.tilRePassword).error =
                    "Confirmation password " + getString(R.string.lbl_cant_empty)
                valid = false
            } else {
                if (password != password2) {
                    this.view!!.findViewById<TextInputLayout>(R.id.tilRePassword).error =
                        getString(R.string.lbl_password_not_same)
                    valid = false
                }
            }
            val gender = this.view!!.findViewById<TextInputEditText>(R.id.etGender).text.toString()
            // An empty gender does not clear valid. Submission still cannot happen, because it
            // only takes place in the else branch.
            if (gender.isEmpty()) {
                this.view!!.findViewById<TextInputLayout>(R.id.tilGender).error =
                    getString(R.string.lbl_gender) + " " + getString(R.string.lbl_must_be_selected)
            } else {
                if (valid) {
                    // Submission also requires that the referral field currently shows no error.
                    if (this.view!!.findViewById<TextInputLayout>(R.id.tilReferralCode).error == null) {
                        eventParams.putString("referral", referral.toString())
                        analytics.logEvent("signup_next", eventParams)
                        analytics.logEvent("signup_submitted", eventParams)

                        val noHp = this.view!!.findViewById<TextInputEditText>(R.id.etPhoneNumber).text.toString()
                        // The leading zero is added back for the lookup. For example, "81234567"
                        // becomes "081234567".
                        val cleanNoHp: String = "0$noHp"
                        val repository = viewModel.walletRepository
                        // The result is observed with the fragment as lifecycle owner.
                        // onSignupResult receives the digits without the zero and adds the zero
                        // itself when saving.
                        ProfileResource(repository, cleanNoHp, repository.appExecutors).result.observe(this,
                            Observer { onSignupResult(noHp, it) })
                    }
                }
            }
        }
    }

    fun onSignupResult(nohp: String, response: ApiResponse2<*>?) {
        // A null response, or any status not listed here, falls through to the empty branch and
        // changes nothing.
        when (response?.status) {
            // A found profile means the number is already registered
            ApiResponse2.Status2.SUCCESS -> {
                showLoading(false)
                showFragmentDialog(getString(R.string.lbl_oops), getString(R.string.lbl_phone_number_already_registered), null, null)
            }
            ApiResponse2.Status2.LOADING -> {
                showLoading(true)
            }
            ApiResponse2.Status2.ERROR -> {
                // Added to the shared bundle, so this event also carries the earlier "referral"
                // key.
                eventParams.putString("message", response?.message)
                analytics.logEvent("signup_failed", eventParams)

                showLoading(false)
                // The displayed word is mapped back to its code. Any other text is stored as an
                // empty string.
                var gender = ""
                val old = view!!.findViewById<TextInputEditText>(R.id.etGender).text.toString()
                if (old == "Male") {
                    gender = "M"
                } else if (old == "Female") {
                    gender = "F"
                }
                viewModel.formState.name = view!!.findViewById<TextInputEditText>(R.id.etFullName).text.toString()
                viewModel.formState.password = view!!.findViewById<TextInputEditText>(R.id.etPassword).text.toString()
                // Stored with the zero so that the stripping in onActivityCreated shows the same
                // digits again when the view is rebuilt.
                viewModel.formState.noHp = "0$nohp"
                viewModel.formState.gender = gender
                viewModel.formState.reffPhoneNumber = view!!.findViewById<TextInputEditText>(R.id.etReferralCode).text.toString()

                // formState is fully written before setStep(1), so anything reacting to the step
                // change sees the entered values.
                viewModel.setStep(1)
            }
            else -> {}
        }
    }
}
