/*
 * The phone-number step of the forgot-password flow. The number is typed without its leading zero
 * and checked against the server through UserProfileResource. A true submitRequested runs
 * onSubmitPhone, which logs analytics, starts the lookup and records submittedPhone. The lookup's
 * result goes to handleStatus, which locks the field while loading. On success it stores the
 * number in reqForgotPassword and verifiedPhone, then either shows an info dialog for a disabled
 * account or calls updateOtpCounter with 1. onCreateView must run before onActivityCreated because
 * it sets both lateinit fields.
 */
package app.forgetpassword

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.net.model.ApiResponse2
import app.model.response.UserProfile
import app.ewallet.repository.UserProfileResource
import app.util.showFragmentDialog
import app.util.showKeyboard
import app.util.toEditable
import app.model.types.MerchantStatus
import app.ui.dialog.AlertDialogs
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.fragment_forgetpassword_phone_input.*
import net.velrolia.ewallet.R

class PhoneInputFragment: Fragment() {

    /**
     * Does nothing when invoked. It is used below as the alert's positive-button callback.
     */
    private object DismissCallback : () -> Unit {
        override fun invoke() {
        }
    }

    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    lateinit var _mvm: ForgotPasswordViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.window?.setSoftInputMode(SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        vIPhone.addTextChangedListener(object : TextWatcher {
            // setText inside this callback triggers it again, so all leading zeros are removed one
            // at a time. For example, "00812" becomes "0812" and then "812". On empty text, s[0]
            // throws, and the catch below swallows it.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // a leading "0" is dropped here; it is put back in front when the number is sent
                try {
                    if (s[0].toString() == "0") {
                        // substring(1, length) drops exactly the first character and keeps the
                        // rest unchanged.
                        vIPhone.setText("${s.toString().substring(1, s.length)}".toEditable())
                    }
                } catch (e: java.lang.IndexOutOfBoundsException) {

                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        val phoneInput = vIPhone
        with (_mvm) {
            // The observer is tied to the fragment's view, so it is removed along with that
            // view. bindPhone writes the stored number back into the field.
            verifiedPhone.observe(viewLifecycleOwner) {
                // bindPhone ignores a null value, so the field is left unchanged until a number is
                // stored.
                bindPhone(phoneInput, it)
            }
        }

        phoneInput.requestFocus()
        phoneInput.showKeyboard()

        // A true submitRequested is the submit signal. False and null are ignored.
        _mvm.submitRequested.observe(this) { onSubmitPhone(it) }
    }

    private fun onSubmitPhone(isSubmit: Boolean?) {
        if (isSubmit == true) {
            vLPhone.error = null

            // A blank field returns early, so no analytics event or lookup happens.
            if (vIPhone.text.isNullOrBlank()) {
                vLPhone.error = getString(R.string.lbl_mobile_number_must_be_filled)
                return
            }

            var b = Bundle()
            // The analytics bundle carries the number as typed, without the leading zero.
            b.putString("noHp", vIPhone.text.toString())
            mFirebaseAnalytics.logEvent("forget_password_input_phone", b)

            // The zero removed while typing is added back, so a field holding "812345" sends
            // "0812345".
            val request = "0${vIPhone.text}"
            val repository = _mvm.authRepository
            // Each submit builds a new UserProfileResource and adds a new observer, with this
            // fragment as the owner. Every status it emits, including LOADING, reaches
            // handleStatus.
            UserProfileResource(repository, request, repository.appExecutors).result.observe(this, {
                handleStatus(it)
            })

            with (_mvm) {
                // submittedPhone is set as soon as the lookup starts, before any result arrives,
                // and holds the number without its zero.
                submittedPhone.value = vIPhone.text.toString()
            }
        }
    }

    private fun bindPhone(text: TextInputEditText, phone: String?) {
        if (phone != null) {
            text.setText(phone.toEditable())
        }
    }

    private fun handleStatus(response: ApiResponse2<*>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                // The saved request keeps the leading zero. verifiedPhone keeps the number
                // without it, because that value is written back into the field.
                _mvm.reqForgotPassword.noHp = "0${vIPhone.text}"
                with (_mvm) {
                    verifiedPhone.value = vIPhone.text.toString()
                }

                // If data is null or the status differs from DISABLED's name, the comparison is
                // false and the flow moves on through the else branch.
                val merchantData = response.data as UserProfile?
                if (merchantData?.statusUser == MerchantStatus.DISABLED.name) {
                    // Unlocks the field that LOADING disabled, so the user can enter another
                    // number.
                    vIPhone.isEnabled = true
                    val positiveText = getString(R.string.lbl_oke)
                    val fragmentManager = childFragmentManager
                    // The alert is set up only through its arguments bundle, using the "category",
                    // "type", "title", "content" and "positiveText" keys, and is shown on the
                    // child fragment manager.
                    val dialog = AlertDialogs()
                    dialog.onPositiveCallback = DismissCallback
                    val args = Bundle()
                    args.putSerializable("category", AlertDialogs.AlertType.INFO)
                    args.putSerializable("type", AlertDialogs.AlertStyle.DEFAULT)
                    args.putString("title", "Oops")
                    args.putString("content", "Request cannot be processed, please contact call CS Example 021-5550100")
                    args.putString("positiveText", positiveText)
                    dialog.arguments = args
                    dialog.show(fragmentManager, "AppDialog")
                } else {
                    _mvm.updateOtpCounter(1)
                }
            }
            ApiResponse2.Status2.ERROR -> {
                // Unlocks the field and shows the server's message under the lbl_oops title.
                vIPhone.isEnabled = true

                showFragmentDialog(
                    getString(R.string.lbl_oops),
                    response.message, null, null)
            }
            ApiResponse2.Status2.LOADING -> {
                // Locks the field while the request is running, so the number cannot change before
                // the SUCCESS branch reads it again.
                vIPhone.isEnabled = false
            }
            else -> {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is scoped to the activity, so every step shares one
        // reqForgotPassword. This throws if the fragment is not attached.
        _mvm = ViewModelProviders.of(activity!!).get(ForgotPasswordViewModel::class.java)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())

        return inflater.inflate(
            R.layout.fragment_forgetpassword_phone_input,
            container,
            false
        )
    }

    override fun onResume() {
        super.onResume()
    }
}
