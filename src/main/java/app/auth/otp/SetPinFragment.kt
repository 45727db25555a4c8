/*
 * Collects a six-digit PIN twice during signup, checks it locally and submits it through
 * RegisterPinResource, whose observed result drives the loading view and the next signup step.
 * onActivityCreated wires focus and text watchers so that filling the first PinView moves focus to
 * the confirm field. onNextClick checks length, then equality, then isStrongPin, and clears both
 * fields on any failure. The SignupViewModel is scoped to the activity, so the step set here is
 * seen by anything else sharing that activity's view model.
 */
package app.auth.otp

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.chaos.view.PinView
import com.google.firebase.analytics.FirebaseAnalytics
import app.ui.register.SignupViewModel
import app.net.model.ApiResponse2
import app.network.request.RegisterPinRequest
import app.ewallet.repository.RegisterPinResource
import app.util.hideSoftInputFromView
import app.util.isStrongPin
import app.util.showFragmentDialog
import app.util.showFragmentDialogWithDefaults
import app.util.showKeyboard
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading

class SetPinFragment : Fragment() {

    lateinit var viewModel: SignupViewModel
    lateinit var analytics: FirebaseAnalytics
    /**
     * One Bundle is reused for every failure event, so each error overwrites the previous
     * "message" value.
     */
    val analyticsParams = Bundle()
    /**
     * Set to 1 once the first field reaches six characters; clearPinFields does not reset it.
     */
    var pinFilled = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.run {
            // Scoped to the host activity; if activity is null, viewModel stays uninitialised and
            // the first access in onNextClick throws.
            viewModel = ViewModelProviders.of(this).get(SignupViewModel::class.java)
        }
        context
        return inflater.inflate(R.layout.fragment_register_set_pin, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analytics = FirebaseAnalytics.getInstance(requireActivity())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Asks the window to keep the soft keyboard shown while this screen has focus.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        // Starts with the form visible and the progress view hidden; this needs the inflated view,
        // which exists by this callback.
        showLoading(false)

        requireView().findViewById<PinView>(R.id.vPin).requestFocus()
        requireView().findViewById<PinView>(R.id.vPin).showKeyboard()

        // Both fields hide the soft input from their view whenever they gain focus.
        requireView().findViewById<PinView>(R.id.vPin).onFocusChangeListener = View.OnFocusChangeListener { view, b -> onPinFocusChange(view, b) }
        requireView().findViewById<PinView>(R.id.vPinConfirm).onFocusChangeListener = View.OnFocusChangeListener { view, b -> onConfirmFocusChange(view, b) }
        requireView().findViewById<PinView>(R.id.vPin).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Only an exact length of 6 moves focus; shorter input, or the empty text set by
            // clearPinFields, leaves focus where it is.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p0 == null) return
                if (p0.length == 6) {
                    requireView().findViewById<PinView>(R.id.vPinConfirm).requestFocus()
                    requireView().findViewById<PinView>(R.id.vPinConfirm).requestFocus()
                    requireView().findViewById<PinView>(R.id.vPinConfirm).showKeyboard()
                    pinFilled = 1
                }
            }
        })
        requireView().findViewById<PinView>(R.id.vPinConfirm).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Dropping focus once the confirmation is complete leaves the user free to press Next.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p0 == null) return
                if (p0.length == 6) {
                    requireView().findViewById<PinView>(R.id.vPinConfirm).clearFocus()
                }
            }
        })

        requireView().findViewById<AppCompatButton>(R.id.btnNext).setOnClickListener { onNextClick(it) }
    }

    private fun onPinFocusChange(view: View, bool: Boolean) {
        if (bool)
            view.hideSoftInputFromView()
    }

    private fun onConfirmFocusChange(view: View, bool: Boolean) {
        if (bool)
            view.hideSoftInputFromView()
    }

    /**
     * Checks run in a fixed order: "123456" with "12345" fails on length, "123456" with "123457"
     * fails on mismatch, and equal PINs that fail isStrongPin get the renew-pin message. Each
     * failure clears both fields and returns before any request is made.
     */
    private fun onNextClick(view: View?) {
        val pin = requireView().findViewById<PinView>(R.id.vPin).text.toString()
        val confirmPin = requireView().findViewById<PinView>(R.id.vPinConfirm).text.toString()

        if (pin.length != 6 || confirmPin.length != 6) {
            showFragmentDialog(
                getString(R.string.lbl_oops),
                getString(R.string.lbl_error_pin_length),
                null,
                null
            )
            clearPinFields()
            return
        }

        if (pin != confirmPin) {
            showFragmentDialog(
                getString(R.string.lbl_oops),
                getString(R.string.lbl_pin_error),
                null,
                null
            )
            clearPinFields()
            return
        }

        if (!pin.isStrongPin()) {
            showFragmentDialogWithDefaults(
                getString(R.string.lbl_opps),
                getString(R.string.info_error_validate_renew_pin)
            )
            clearPinFields()
            return
        }

        // Each click builds a new RegisterPinResource and observes it with this fragment as
        // lifecycle owner, so repeated clicks add further observers.
        val repository = viewModel.transactionRepository
        RegisterPinResource(repository, RegisterPinRequest(pin), repository.appExecutors).result
            .observe(this@SetPinFragment, Observer { onSignupResult(it) })
    }

    private fun onSignupResult(result: ApiResponse2<*>?) {
        // A null result or any unlisted status falls through to the empty branch and changes
        // nothing on screen.
        when (result?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                showLoading(false)
                // Advances the shared signup flow to step 3.
                viewModel.setStep(3)
            }
            ApiResponse2.Status2.ERROR -> {
                // The server message goes only to analytics; the user sees the generic API error,
                // and the entered PINs are kept.
                analyticsParams.apply { putString("message", result?.message) }
                analytics.logEvent("signup_failed", analyticsParams)
                analytics.logEvent("create_pin", null)
                showLoading(false)
                showFragmentDialog(
                    getString(R.string.lbl_oops),
                    getString(R.string.global_api_error),
                    null,
                    null
                )
            }
            ApiResponse2.Status2.LOADING -> {
                showLoading(true)
            }
            else -> {
            }
        }

    }

    /**
     * Progress and form body are always toggled opposite to each other, so exactly one is visible.
     */
    fun showLoading(show: Boolean) {
        requireView().findViewById<BayarindLoading>(R.id.vProgress).visibility = if (show) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.vBody).visibility = if (show) View.GONE else View.VISIBLE
    }

    fun clearPinFields() {
        // Setting empty text fires each field's onTextChanged with length 0, which triggers no
        // focus jump.
        requireView().findViewById<PinView>(R.id.vPin).setText("")
        requireView().findViewById<PinView>(R.id.vPinConfirm).setText("")

        requireView().findViewById<PinView>(R.id.vPin).requestFocus()
        requireView().findViewById<PinView>(R.id.vPin).showKeyboard()
    }

}
