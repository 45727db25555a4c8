/*
 * Full-screen dialog that collects a six-digit one-time code from an on-screen number pad and
 * passes it to a caller-supplied callback. Launcher.show packs the ids and flags into the fragment
 * arguments. onCreateView obtains the TopUpViewModel, and onActivityCreated reads the arguments
 * back, wires the pad and field, then either requests a fresh code or shows an "Invalid OTP" retry
 * state. requestOtp observes the view model's result and switches progress, body, resend button
 * and error text by status. Once the field holds six characters, the callback fires and the dialog
 * closes.
 */
package app.ui.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import app.util.deleteLastChar
import app.net.model.ApiResponse2
import app.network.request.ReqOtpOneKlik
import app.util.replaceSelectedText
import app.ui.viewmodel.TopUpViewModel
import kotlinx.android.synthetic.main.dialog_otp2.*
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.NumPadView

class OtpDialog2: DialogFragment()  {

    lateinit var viewModel: TopUpViewModel
    lateinit var xcoId: String
    lateinit var transactionId:String
    lateinit var msisdnid: String
    var isRequestOtp = false

    /**
     * Set only by show and not put in the arguments, so a fragment the system recreates has null
     * here and the safe call at delivery skips it.
     */
    var callback: ((String) -> Unit)? = null

    companion object Launcher {

        fun getDialogTag() = "DIALOG_OTP"

        /**
         * Null ids are stored as they are, but the reads in onActivityCreated turn a missing or
         * null value into "".
         */
        fun show(
            fm: FragmentManager,
            isRequestOtp: Boolean,
            xcoId: String?, transactionId: String?, msisdnid: String?,deliveriAdditionalData:String="",
            callback: ((String) -> Unit),
        ) {
            val od = OtpDialog2()
            od.callback = callback
            val bundle = Bundle().apply {
                putString("xcoId", xcoId)
                putString("transactionId", transactionId)
                putString("msisdnid",msisdnid)
                putBoolean("isRequestOtp",isRequestOtp)
                // This key spelling must match the read of deliveryAdditionalData in
                // onActivityCreated, or the value silently becomes "".
                putString("deliveriAdditionalData",deliveriAdditionalData)
            }
            od.arguments = bundle
            od.show(fm, getDialogTag())
        }
    }

    /**
     * Progress and body are always opposite, so only one of them is visible at a time.
     */
    fun setLoading(loading: Boolean) {
        vProgress.visibility = if (loading) View.VISIBLE else View.GONE
        vBody.visibility = if (loading) View.GONE else View.VISIBLE
    }

    var deliveryAdditionalData:String=""
    /**
     * Each call, including each resend tap, registers a new observer with the fragment as
     * lifecycle owner. A null or unlisted status leaves the UI unchanged.
     */
    fun requestOtp() {
        viewModel.requestOtp(
            ReqOtpOneKlik(xcoId, transactionId, msisdnid,deliveryAdditionalData)
        ).observe(this, {
            when (it?.status) {
                ApiResponse2.Status2.LOADING -> {
                    // INVISIBLE rather than GONE hides resend while a request is in flight but
                    // keeps its layout space.
                    vBtnResendOtp.visibility = View.INVISIBLE
                    setLoading(true)
                }
                ApiResponse2.Status2.SUCCESS -> {
                    setLoading(false)
                    vErrorMessage.text = ""
                    vBtnResendOtp.visibility = View.VISIBLE
                }
                ApiResponse2.Status2.ERROR -> {
                    setLoading(false)
                    vBtnResendOtp.visibility = View.VISIBLE
                    vErrorMessage.text = it?.message
                }
                else -> {}
            }
        })
    }

    /**
     * The synthetic view lookups below rely on onCreateView having already returned the inflated
     * layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation
        xcoId = arguments?.getString("xcoId", "") ?: ""
        transactionId = arguments?.getString("transactionId","") ?: ""
        msisdnid = arguments?.getString("msisdnid","") ?: ""
        isRequestOtp = arguments?.getBoolean("isRequestOtp",false) ?: false
        deliveryAdditionalData = arguments?.getString("deliveriAdditionalData","") ?:""
        vNumPad.setCallback(object : NumPadView.Callback {
            override fun onDigitClick(digit: Int) {
                replaceSelectedText(vOtp, digit.toString())
            }

            override fun onBackspaceClick() {
                deleteLastChar(vOtp)
            }
        })
        vOtp.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Elvis binds tighter than ==, so this reads (length or 0) == 6. The fifth digit
                // gives 5 and nothing happens; the sixth gives 6, which delivers the code and
                // dismisses.
                if (s?.length ?: 0 == 6) {
                    callback?.invoke(vOtp.text.toString())
                    this@OtpDialog2.dismiss()
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        vBtnClose.setOnClickListener {
            this@OtpDialog2.dismiss()
        }
        vResendInfo.visibility = View.GONE
        vBtnResendOtp.setOnClickListener {
            requestOtp()
        }
        // False means the dialog is reopened after a rejected code, so no request is sent and
        // resend is offered instead.
        if(isRequestOtp) {
            vErrorMessage.text = ""
            requestOtp()
        }else {
            vProgress.visibility = View.GONE
            vBtnResendOtp.visibility = View.VISIBLE
            vErrorMessage.text = "Invalid OTP"
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so the view model is not shared with the host screen.
        viewModel = ViewModelProviders.of(this).get(TopUpViewModel::class.java)
        return inflater.inflate(R.layout.dialog_otp2, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Forces the dialog window to fill the screen; this runs in onStart because the window
        // exists by then.
        dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
    }



}
