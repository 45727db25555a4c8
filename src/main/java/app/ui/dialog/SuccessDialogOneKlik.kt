/*
 * Full-screen dialog that submits a payment three seconds after it is set up and switches between
 * progress, success, failed and error panels as TopUpViewModel results arrive. The Launcher
 * functions put every input into fragment arguments and keep the callbacks in fields.
 * onActivityCreated reads the arguments back and posts the delayed submit. A transactionType of
 * "PAYMENT_PPOB" sends the PPOB request, and OK then passes the paid ResPayment to onPaid. Any
 * other type sends a PaymentBcaOneKlikRequest, and OK calls onDone. The saved submitted flag stops
 * a recreated dialog from posting the submit again.
 */
package app.ui.dialog

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.payment.callbacks.PaymentViewModel
import app.model.types.OrderType
import app.net.model.ApiResponse2
import app.network.request.PaymentBcaOneKlikRequest
import app.network.request.ReqPaymentPpobOneklik
import app.network.request.ReqShippingAddress
import app.model.response.ResPayment
import app.ui.viewmodel.TopUpViewModel
import cdflynn.android.library.checkview.CheckView
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity
import timber.log.Timber

class SuccessDialogOneKlik : DialogFragment() {

    /**
     * The callbacks are set only by the Launcher functions and are not stored in the arguments
     * bundle.
     */
    private var onDone: (() -> Unit)? = null
    private var onPaid: ((response: ResPayment) -> Unit)? = null
    /**
     * This is assigned only when a PPOB result reports "PAID". onConfirmClick dereferences it with
     * !! on the PPOB path.
     */
    private var paymentResponse: ResPayment? = null
    private var transactionType: String? = ""
    private var transactionId: String? = ""
    private var membershipId: String? = ""
    private var eventId: String? = ""
    private var pasarindAccount: String? = ""
    private var storeId: String? = ""
    private var ppobType: String? = ""
    /**
     * This is true once submitPayment has run and false again after a retry. onSaveInstanceState
     * stores it so that a restore skips the delayed submit.
     */
    private var submitted = false
    private val handler by lazy { Handler() }
    /**
     * A single Runnable instance lets onDestroy cancel exactly the callback that was posted.
     */
    private val pendingSubmit = Runnable { submitPayment() }
    private lateinit var shippingAddress :ReqShippingAddress

    /**
     * This is assigned only for "PAYMENT_PPOB", and only the PPOB branch of submitPayment reads
     * it.
     */
    private lateinit var paymentRequest: ReqPaymentPpobOneklik
    private lateinit var viewModel: TopUpViewModel

    companion object Launcher {
        /**
         * The dialog opens with onPaid left null, so this path relies on onDone. A null
         * shippingAddress is replaced with a new ReqShippingAddress, so the cast in
         * onActivityCreated always finds a value.
         */
        fun showTopUp(
            transactionType:String?,
            xcoId: String?,
            transactionId: String?,
            fm: FragmentManager,
            shippingAddress: ReqShippingAddress? = ReqShippingAddress(),
            callback: () -> Unit
        ) {
            SuccessDialogOneKlik().apply {
                onDone= callback
                arguments= Bundle().apply {
                    putString("transactionId", transactionId)
                    putString("xcoId", xcoId)
                    putString("transactionType", transactionType)
                    putString("membershipId", "")
                    putString("eventId", "")
                    putString("pasarindAccount", "")
                    putString("storeId", "")
                    putString("ppobType", "")
                    putSerializable("reqShippingAddress",shippingAddress ?: ReqShippingAddress())

                }
            }.show(fm, "SuccessDialogOneKlik")

        }

        /**
         * Both callbacks are set here. The PPOB branch is taken only if the caller passes
         * "PAYMENT_PPOB" as transactionType.
         */
        fun showPpobPayment(
            reqPaymentPpobOneklik: ReqPaymentPpobOneklik,
            transactionType:String,
            xcoId: String,
            transactionId: String?,
            ppobType: String,
            fm: FragmentManager,
            callback: () -> Unit,
            function: (response: ResPayment) -> Unit
        ) {
            SuccessDialogOneKlik().apply {
                onDone = callback
                onPaid = function
                arguments = Bundle().apply {
                    putString("transactionId", transactionId)
                    putString("xcoId", xcoId)
                    putString("transactionType", transactionType)
                    putString("membershipId", "")
                    putString("eventId", "")
                    putString("pasarindAccount", "")
                    putString("storeId", "")
                    putString("ppobType", ppobType)
                    putSerializable("reqPaymentPpobOneklik", reqPaymentPpobOneklik)
                    putSerializable("reqShippingAddress", ReqShippingAddress())
                }
            }.show(fm, "SuccessDialogOneKlik")
        }
    }

    /**
     * This runs after onCreateView, so the view exists for the !! lookups in showProgress. The
     * view model is also obtained before the submit can fire.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(TopUpViewModel::class.java)
        val paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel::class.java)
        transactionType = arguments?.getString("transactionType")
        arguments?.getString("xcoId")
        transactionId = arguments?.getString("transactionId")
        membershipId = arguments?.getString("membershipId")
        eventId = arguments?.getString("eventId")
        pasarindAccount = arguments?.getString("pasarindAccount")
        storeId = arguments?.getString("storeId")
        ppobType = arguments?.getString("ppobType")
        // Both launchers always put reqShippingAddress into the arguments, so this non-null cast
        // holds for dialogs they open.
        shippingAddress = arguments?.getSerializable("reqShippingAddress") as ReqShippingAddress
        if (transactionType == "PAYMENT_PPOB") {
            paymentRequest =
                arguments?.getSerializable("reqPaymentPpobOneklik") as ReqPaymentPpobOneklik
        }
        // The dialog cannot be cancelled, so it stays up while the payment is in flight.
        dialog?.setCancelable(false)
        showProgress(true)
        view?.findViewById<TextView>(R.id.btnOk)!!
            .setOnClickListener { onConfirmClick(it) }
        showProgress(true)
        // On a first launch savedInstanceState is null, the comparison with true fails, and the
        // submit is posted 3000 ms later. After recreation with submitted true, nothing is posted.
        if (savedInstanceState?.getBoolean("submitted") != true) handler.postDelayed(pendingSubmit, 3000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_Fullscreen)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("submitted", submitted)
    }

    /**
     * Removing the pending callback keeps submitPayment from running after the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        handler.removeCallbacks(pendingSubmit)
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title feature must be requested before the content is inflated.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_success_oneklik, container, false)
    }

    /**
     * The window exists by onStart. Setting MATCH_PARENT here, together with the fullscreen style
     * from onCreate, makes the dialog fill the screen.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Results are observed with this fragment as lifecycle owner. In the non-PPOB branch, a null
     * transactionId or transactionType returns early and leaves the progress panel showing.
     */
    private fun submitPayment() {
        submitted = true
        if (transactionType == "PAYMENT_PPOB") {
            viewModel.getPaymentOneKlik(paymentRequest)
                    .observe(this, Observer {
                        onPpobResult(it)
                    })
        } else {
            val transactionId = transactionId ?: return
            val transactionType = transactionType ?: return
            val request = PaymentBcaOneKlikRequest(
                    transactionId,
                    transactionType,
                    membershipId,
                pasarindAccount,
                    eventId
            ).apply {
                // The qualified this@SuccessDialogOneKlik is needed because the request has its
                // own ppobType and storeId properties. Null fragment values leave the request's
                // values untouched.
                this.transactionID = transactionId
                this@SuccessDialogOneKlik.ppobType?.let { this.ppobType = it }
                this@SuccessDialogOneKlik.storeId?.let { this.storeId = it }
                this.shipping = shippingAddress
            }
            viewModel.getOrder(request)
                    .observe(this, Observer {
                        onTopUpResult(it)
                    })
        }
    }

    /**
     * LOADING shows progress. SUCCESS with "PAID" keeps the response for onConfirmClick. Any other
     * status shows the failed panel: for example, transactionId "T1" with status "FAILED" reads
     * "Transacation with transaction number T1 is FAILED". A null status matches no branch and
     * changes nothing.
     */
    private fun onPpobResult(it: ApiResponse2<ResPayment>?) {
        when (it?.status) {
            ApiResponse2.Status2.LOADING -> {
                showProgress(true)
            }
            ApiResponse2.Status2.SUCCESS -> {
                showProgress(false)
                Timber.d(it?.data.toString())
                when {
                    it?.data?.status == "PAID" -> {
                        paymentResponse = it?.data
                        showSuccess()
                    }
                    else -> {
                        view?.findViewById<AppCompatTextView>(R.id.textFailed)!!.text = StringBuilder()
                                .append("Transacation with transaction number ")
                                .append(transactionId)
                                .append(" is ")
                                .append(it?.data?.status)
                                .toString()
                        showFailedState()
                    }
                }
            }
            ApiResponse2.Status2.ERROR -> {
                showProgress(false)
                showErrorState()
                var msg: String? = ""
                // An error with code "999" shows an empty message. Any other code shows the server
                // message.
                if (it?.code != "999") {
                    msg = it?.message
                }
                view?.findViewById<TextView>(R.id.errorTextInfo)!!.text = msg
                view?.findViewById<TextView>(R.id.errorTextInfo)!!.visibility = View.VISIBLE
                // In this error state the retry button that showErrorState just wired is hidden,
                // and okCancel leads to MainActivity instead.
                view?.findViewById<AppCompatButton>(R.id.btnRefresh)!!.visibility = View.GONE
                view?.findViewById<AppCompatButton>(R.id.okCancel)!!.visibility = View.VISIBLE
                view?.findViewById<AppCompatButton>(R.id.okCancel)!!.setOnClickListener { openMainActivity(it) }
            }
            else -> {}
        }
    }

    /**
     * This mirrors onPpobResult, but paymentResponse is not stored because OK on this path calls
     * onDone. On ERROR the retry button stays visible.
     */
    private fun onTopUpResult(it: ApiResponse2<ResPayment>?) {
        when (it?.status) {
            ApiResponse2.Status2.LOADING -> {
                showProgress(true)
            }
            ApiResponse2.Status2.SUCCESS -> {
                showProgress(false)
                Timber.d(it?.data.toString())
                when (it?.data?.status) {
                    "PAID" -> {
                        showSuccess()
                    }
                    else -> {
                        view?.findViewById<AppCompatTextView>(R.id.textFailed)!!.text = StringBuilder()
                                .append("Transacation with transaction number ")
                                .append(transactionId)
                                .append(" is ")
                                .append(it?.data?.status)
                                .toString()
                        showFailedState()
                    }
                }
            }
            ApiResponse2.Status2.ERROR -> {
                showProgress(false)
                showErrorState()
            }
            else -> {}
        }
    }

    /**
     * This starts MainActivity from the host activity and does not dismiss the dialog itself.
     */
    private fun openMainActivity(it: View?) {
        MainActivity.launch(requireActivity())
    }

    /**
     * This is wired to btnOk. On the PPOB path it requires paymentResponse, which only a "PAID"
     * PPOB result sets. The dialog is dismissed after the callback returns.
     */
    private fun onConfirmClick(view: View) {
        if (transactionType == "PAYMENT_PPOB") {
            onPaid?.invoke(paymentResponse!!)
        } else onDone?.invoke()
        dismiss()
    }

    /**
     * Clearing submitted lets a later save and restore post the submit again. The retry uses the
     * same 3000 ms delay as the first attempt.
     */
    private fun onRetryClick(view: View) {
        showProgress(true)
        submitted = false
        handler.postDelayed(pendingSubmit, 3000)
    }

    private fun onCloseClick(view: View){
        dismiss()
    }

    /**
     * This hides the other three panels and shows the error panel. It rewires btnRefresh on every
     * call, so retry always points at onRetryClick.
     */
    private fun showErrorState() {
        view?.findViewById<LinearLayout>(R.id.failed)!!.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.lnySukses)!!.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.progress)!!.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.error)!!.visibility = View.VISIBLE
        view?.findViewById<AppCompatButton>(R.id.btnRefresh)!!.setOnClickListener { onRetryClick(it) }
    }

    /**
     * Closing from the failed state only dismisses the dialog and calls neither callback.
     */
    private fun showFailedState(){
        view?.findViewById<LinearLayout>(R.id.lnySukses)!!.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.progress)!!.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.error)!!.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.failed)!!.visibility = View.VISIBLE
        view?.findViewById<AppCompatButton>(R.id.btnClose)!!.setOnClickListener { onCloseClick(it) }
    }

    /**
     * This always hides the failed and error panels and okCancel. Passing false shows the success
     * panel before showSuccess sets its text, which is why SUCCESS handlers call this first.
     */
    private fun showProgress(show: Boolean) {
        view?.findViewById<LinearLayout>(R.id.failed)!!.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.error)!!.visibility = View.GONE
        if (show) {
            view?.findViewById<LinearLayout>(R.id.lnySukses)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.progress)!!.visibility = View.VISIBLE
        } else {
            view?.findViewById<LinearLayout>(R.id.lnySukses)!!.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.progress)!!.visibility = View.GONE
        }
        view?.findViewById<AppCompatButton>(R.id.okCancel)!!.visibility = View.GONE
    }

    /**
     * The message depends on whether transactionType equals the TOPUP_ONE_KLIK enum name. After
     * the text is set, the check mark is animated.
     */
    private fun showSuccess() {
        if (transactionType == OrderType.TOPUP_ONE_KLIK.name) {
            view?.findViewById<AppCompatTextView>(R.id.txtDesc1)!!.text =
                getString(R.string.lbl_payment_success_topup_bca)
        } else
            view?.findViewById<AppCompatTextView>(R.id.txtDesc1)!!.text =
                        getString(R.string.lbl_payment_success)
        view?.findViewById<CheckView>(R.id.checkView)!!.check()
    }
}
