/*
 * Collects a new PIN twice in a full-screen dialog, checks it locally, and sends it through
 * RegisterPinResource. handleResponse follows the request through its LOADING, SUCCESS and ERROR
 * states. onSubmitClicked stores the candidate PIN and starts observing the request. A SUCCESS
 * sets pinSuccess, restarts the splash screen and finishes the host activity. When the dialog is
 * dismissed or cancelled, reportOutcome calls one of onResult or onCancelled, at most once.
 */
package app.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import app.network.request.RegisterPinRequest
import app.net.model.ApiResponse2
import app.ewallet.repository.RegisterPinResource
import app.util.isStrongPin
import app.util.showKeyboard
import kotlinx.android.synthetic.main.dialog_set_pin.view.*
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.SplashActivity
import timber.log.Timber

class SetPinDialog : DialogFragment() {

    private lateinit var viewModel: PinDialogViewModel

    /**
     * Only a SUCCESS response sets this to true, and it decides which callback reportOutcome
     * fires.
     */
    private var pinSuccess = false
    private var registeredPin = ""
    /**
     * Guards reportOutcome so the callbacks fire once, even when both onCancel and onDismiss run
     * for the same close.
     */
    private var resultReported = false
    var onResult: ((pin: String) -> Unit)? = null
    var onCancelled: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val style: Int = DialogFragment.STYLE_NORMAL
        val theme: Int = R.style.AppTheme_Fullscreen
        setStyle(style, theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val ctx = context
        // Scoped to this fragment, so the view model and its repository live as long as the
        // dialog.
        viewModel = ViewModelProviders.of(this)
            .get(PinDialogViewModel::class.java)
        return inflater.inflate(R.layout.dialog_set_pin, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        requireView().apply {
            // Starts with the form visible and the spinner hidden, and clears any error text.
            setLoading(false)
            vPin.requestFocus()
            vPin.showKeyboard()
            vPin.onFocusChangeListener = View.OnFocusChangeListener { v, b -> onPinFocusChange(v, b) }
            vPinConfirm.onFocusChangeListener = View.OnFocusChangeListener { v, b -> onPinConfirmFocusChange(v, b) }
            vPin.addTextChangedListener(PinConfirmWatcher(this@SetPinDialog))
            vPinConfirm.addTextChangedListener(PinCompleteWatcher(this@SetPinDialog))
            vBtnSetPin.setOnClickListener { v  -> onSubmitClicked(this@SetPinDialog, v) }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The outcome is reported before the superclass handles the dismissal.
        reportOutcome()
        super.onDismiss(dialog)
        dialog.cancel()
    }

    override fun onCancel(dialog: DialogInterface) {
        reportOutcome()
        super.onCancel(dialog)
    }

    private fun reportOutcome() {
        if (resultReported) return
        resultReported = true
        // Example: closing after a failed or unsent request calls onCancelled, while closing after
        // SUCCESS calls onResult with the PIN stored at submit time.
        if (!pinSuccess)
            onCancelled?.invoke()
        else
            onResult?.invoke(registeredPin)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun setLoading(loading: Boolean) {
        requireView().run {
            // Every state change clears the error, so any caller that shows an error must set it
            // after calling this.
            error.text = null
            if (loading) {
                vProgress.visibility = View.VISIBLE
                vBody.visibility = View.GONE
            } else {
                vProgress.visibility = View.GONE
                vBody.visibility = View.VISIBLE
            }
        }
    }

    companion object {

        fun onSubmitClicked(fragment: SetPinDialog, view: View) = fragment.run {
            val pin = requireView().vPin.text.toString()
            val pinConfirm = requireView().vPinConfirm.text.toString()
            // Checks run in order: both fields must be exactly 6 characters, then they must match,
            // then the PIN must pass isStrongPin. Example: "12345" fails the first check even if
            // both fields match, while "123456" against "123457" reports a mismatch.
            if (pin.length == 6 && pinConfirm.length == 6) {
                if (pin != pinConfirm) {
                    requireView().error.text = "PIN not same"
                    requireView().vPin.setText("")
                    requireView().vPinConfirm.setText("")
                    requireView().vPin.requestFocus()
                    requireView().vPin.showKeyboard()
                } else if (!pin.isStrongPin()) {
                    requireView().error.text = getString(R.string.info_error_validate_renew_pin)
                    requireView().vPin.setText("")
                    requireView().vPinConfirm.setText("")
                    requireView().vPin.requestFocus()
                    requireView().vPin.showKeyboard()
                } else {
                    // The PIN is kept before the request resolves, and pinSuccess stays false
                    // until handleResponse sees SUCCESS.
                    pinSuccess = false
                    registeredPin = pin
                    // Send the new PIN and follow the request state
                    val repository = viewModel.repository
                    val request = RegisterPinRequest(pin)
                    // Each submit builds a new resource and observer, bound to the fragment's
                    // lifecycle.
                    RegisterPinResource(repository, request, repository.appExecutors).result
                        .observe(this) { handleResponse(this, it) }
                }
            } else {
                requireView().error.text = "PIN must be 6 digits"
                requireView().vPin.setText("")
                requireView().vPinConfirm.setText("")
                requireView().vPin.requestFocus()
                requireView().vPin.showKeyboard()
            }
        }

        fun onPinFocusChange(view: View, b: Boolean) {
            if (b) view.showKeyboard()
        }

        fun onPinConfirmFocusChange(view: View, b: Boolean) {
            if (b) view.showKeyboard()
        }

        fun handleResponse(fragment: SetPinDialog, res: ApiResponse2<*>?) {
            // A null response has a null status and falls to the empty else branch, which leaves
            // the screen unchanged.
            when (res?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    // Set before the activity finishes, so any later dismiss or cancel reports
                    // onResult rather than onCancelled.
                    fragment.pinSuccess = true
                    fragment.setLoading(false)
                    fragment.activity?.run {
                        SplashActivity.restartSplash(this)
                        finish()
                    }
                }
                ApiResponse2.Status2.ERROR -> {
                    // setLoading runs first because it clears the error text that the following
                    // lines set.
                    fragment.setLoading(false)
                    Timber.e(res!!.message)
                    fragment.requireView().error.text = fragment.getString(R.string.lbl_error_connection)
                    fragment.requireView().vPin.setText("")
                    fragment.requireView().vPinConfirm.setText("")
                    fragment.requireView().vPin.requestFocus()
                    fragment.requireView().vPin.showKeyboard()
                    fragment.pinSuccess = false
                }
                ApiResponse2.Status2.LOADING -> {
                    // Hides the form and shows the progress view while the request is in flight.
                    fragment.setLoading(true)
                }
                else -> {}
            }
        }
    }

}
