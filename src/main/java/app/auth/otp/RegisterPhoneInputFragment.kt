/*
 * Runs the first registration step: it takes a phone number, asks the server whether that number
 * already has an account, and moves the shared RegisterViewModel to step 1 if it does not. The
 * view model is scoped to the activity, so the entered number and the current step are shared with
 * the other step fragments. The fragment has no submit button of its own. Submission starts
 * whenever validLiveData emits true. The field is checked for blank input, and then a
 * ProfileResource lookup is observed. Its status decides between an "already registered" dialog,
 * saving the number and advancing, or showing the progress bar.
 */
package app.auth.otp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.ewallet.repository.ProfileResource
import app.net.model.ApiResponse2
import app.util.showFragmentDialog
import app.util.showKeyboard
import app.util.toEditable
import net.velrolia.ewallet.R

class RegisterPhoneInputFragment : Fragment() {

    /**
     * Set in onCreateView from the host activity, so the fragment must be attached by then; any
     * later use depends on it.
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
        return inflater.inflate(R.layout.fragment_register_phone_input, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Asks for the soft keyboard to stay shown whenever this window gains focus, along with
        // the explicit showKeyboard call below.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        requireView().findViewById<TextInputEditText>(R.id.vIPhone).apply {
            // Prefills from the shared form, so returning to this step shows the number entered
            // earlier.
            setText(viewModel.registerForm.noHp.toEditable())
            requestFocus()
            showKeyboard()
        }
        // If validLiveData already holds true, LiveData delivers that value once this observer
        // becomes active, which triggers a submit without a new signal.
        viewModel.validLiveData.observe(this) { onPhoneSubmit(it) }
    }

    private fun onPhoneSubmit(valid: Boolean?) {
        // A null or false signal is ignored, which leaves any earlier error message in place.
        if (valid == true) {
            // The old error is cleared first, so a corrected number does not keep a stale message.
            requireView().findViewById<TextInputLayout>(R.id.vLPhone).error = null
            if (requireView().findViewById<TextInputEditText>(R.id.vIPhone).text.isNullOrBlank()) {
                requireView().findViewById<TextInputLayout>(R.id.vLPhone).error =
                    "${getString(R.string.lbl_phone_number)} ${getString(R.string.lbl_cant_empty)}"
            } else {
                val noHp = requireView().findViewById<TextInputEditText>(R.id.vIPhone).text.toString()
                val repository = viewModel.repository
                // Each true signal creates a fresh lookup and a fresh observer for its result.
                ProfileResource(repository, noHp, repository.appExecutors)
                    .result.observe(this) { onRegisterResult(it) }
            }
        }
    }

    // A successful lookup means the number already has an account; an error means it is free to register.
    private fun onRegisterResult(response: ApiResponse2<*>?) {
        // A null response, or any status not listed, falls into the empty else branch and changes
        // nothing.
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                showLoading(false)
                showFragmentDialog(
                    getString(R.string.lbl_oops),
                    getString(R.string.lbl_phone_number_already_registered),
                    null,
                    null
                )
            }
            ApiResponse2.Status2.ERROR -> {
                // The progress bar stays visible and the form stays hidden while the flow moves on
                // to the next step.
                showLoading(true)
                // The number is stored before setStep, so the next step's observers find it
                // already in registerForm.
                viewModel.registerForm.noHp =
                    requireView().findViewById<TextInputEditText>(R.id.vIPhone).text.toString()
                viewModel.setStep(1)
            }
            ApiResponse2.Status2.LOADING -> {
                showLoading(true)
            }
            else -> {}
        }
    }

    /**
     * The progress bar and vPasswordForm are always opposite: show=true displays the spinner and
     * hides the form, and show=false does the reverse.
     */
    private fun showLoading(show: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.vProgress).also {
            it.visibility = if (show) View.VISIBLE else View.GONE
        }
        requireView().findViewById<LinearLayout>(R.id.vPasswordForm).also {
            it.visibility = if (show) View.GONE else View.VISIBLE
        }
    }
}
