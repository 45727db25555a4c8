/*
 * Runs the second registration step: it collects a name, a password with its confirmation, and a
 * gender. It validates them, writes them into the shared registerForm and advances to step 2. As
 * with the phone step, submission is driven by validLiveData emitting true, and every true value
 * reruns all the checks. The fields are prefilled from registerForm when the step opens, so values
 * survive going back and forth between steps.
 */
package app.auth.otp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.util.isValidName
import app.util.isValidPassword
import app.util.showKeyboard
import app.util.toEditable
import net.velrolia.ewallet.R

class RegisterProfileFragment : Fragment() {

    /**
     * Taken from the host activity so this step reads and writes the same registerForm and step as
     * the other fragments.
     */
    private lateinit var viewModel: RegisterViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.let {
            viewModel = ViewModelProviders.of(it).get(RegisterViewModel::class.java)
        }
        return inflater.inflate(R.layout.fragment_register_profile, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextInputEditText>(R.id.vIName).run {
            requestFocus()
            showKeyboard()
        }
        // Delivery to this observer waits until the fragment is started. So even if validLiveData
        // already holds true, the prefill below runs before onFormSubmit.
        viewModel.validLiveData.observe(this) { onFormSubmit(it) }

        viewModel.registerForm.run {
            requireView().findViewById<TextInputEditText>(R.id.vIName).setText(name.toEditable())
            requireView().findViewById<TextInputEditText>(R.id.vIPassword)
                .setText(password.toEditable())
            // The confirm field is prefilled with the stored password too, so a returning user
            // sees two matching fields.
            requireView().findViewById<TextInputEditText>(R.id.vIPasswordConfirm)
                .setText(password.toEditable())
        }
    }

    private fun onFormSubmit(valid: Boolean?) {
        if (valid == true) {
            // All four errors are reset first, so only the failures from this pass are shown.
            requireView().findViewById<TextInputLayout>(R.id.vLIName).error = null
            requireView().findViewById<TextInputLayout>(R.id.vLIPassword).error = null
            requireView().findViewById<TextInputLayout>(R.id.vLIPasswordConfirm).error = null
            requireView().findViewById<TextInputLayout>(R.id.vLIGender).error = null

            // Every check below runs, even after one has failed. Each failure sets its own field's
            // error and clears okay, so all invalid fields are marked in a single pass.
            var okay = true
            if (!requireView().findViewById<TextInputEditText>(R.id.vIName).text.toString().isValidName()) {
                requireView().findViewById<TextInputLayout>(R.id.vLIName).error = getString(R.string.lbl_info_register_name_error)
                okay = false
            }

            // This runs after the isValidName check and replaces its message. For example, an
            // empty name shows "<your name> <can't empty>" instead of the format error.
            if (requireView().findViewById<TextInputEditText>(R.id.vIName).text.isNullOrBlank()) {
                requireView().findViewById<TextInputLayout>(R.id.vLIName).error =
                    "${getString(R.string.lbl_your_name)} ${getString(R.string.lbl_cant_empty)}"
                okay = false
            }

            if (!requireView().findViewById<TextInputEditText>(R.id.vIPassword).text.toString().isValidPassword()) {
                requireView().findViewById<TextInputLayout>(R.id.vLIPassword).error = getString(R.string.lbl_error_format_password)
                okay = false
            }

            // As with the name, a blank password's "can't be empty" message replaces the format
            // message set just above.
            if (requireView().findViewById<TextInputEditText>(R.id.vIPassword).text.isNullOrBlank()) {
                requireView().findViewById<TextInputLayout>(R.id.vLIPassword).error =
                    "${getString(R.string.lbl_password)} ${getString(R.string.lbl_cant_empty)}"
                okay = false
            }

            if (requireView().findViewById<TextInputEditText>(R.id.vIPasswordConfirm).text.isNullOrBlank()) {
                requireView().findViewById<TextInputLayout>(R.id.vLIPasswordConfirm).error =
                    "${getString(R.string.lbl_password_confirm)} ${getString(R.string.lbl_cant_empty)}"
                okay = false
            }

            // This runs after the blank check on the confirm field. So with password "abc1" and an
            // empty confirm field, the mismatch message replaces the empty-field message.
            if (requireView().findViewById<TextInputEditText>(R.id.vIPassword).text.toString() !=
                requireView().findViewById<TextInputEditText>(R.id.vIPasswordConfirm).text.toString()
            ) {
                requireView().findViewById<TextInputLayout>(R.id.vLIPasswordConfirm).error =
                    getString(R.string.lbl_password_not_same)
                okay = false
            }

            // checkedRadioButtonId is -1 when no button is selected, so a value of zero or less
            // means no gender was chosen.
            if (requireView().findViewById<RadioGroup>(R.id.rgGender).checkedRadioButtonId <= 0) {
                requireView().findViewById<TextInputLayout>(R.id.vLIGender).error =
                    "${getString(R.string.lbl_gender)} ${getString(R.string.lbl_cant_empty)}"
                okay = false
            }

            if (okay) {
                viewModel.registerForm.apply {
                    name = requireView().findViewById<TextInputEditText>(R.id.vIName).text.toString()
                    password =
                        requireView().findViewById<TextInputEditText>(R.id.vIPassword).text.toString()
                    // Any checked id other than radioMale maps to "F".
                    gender =
                        if (requireView().findViewById<RadioGroup>(R.id.rgGender).checkedRadioButtonId == R.id.radioMale) "M" else "F"
                }
                // The form is filled in before the step changes, so the next step sees the
                // completed values.
                viewModel.setStep(2)
            }
        }
    }
}
