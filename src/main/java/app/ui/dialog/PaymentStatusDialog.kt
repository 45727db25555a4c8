/*
 * Shows the result of a bill payment in a full-screen dialog that cannot be cancelled. It starts
 * in an "On Progress" state and switches to success or failure after the user asks for a status
 * refresh. The companion show packs every input into the fragment arguments, and onActivityCreated
 * unpacks them, fetches the activity-scoped view models and calls populateView. populateView fills
 * the fields, wires the buttons and starts a 20-second countdown that keeps the refresh button
 * disabled. Refresh requests the status for the reference number, and onStatusChanged moves
 * between the progress, pending, success, failed and error layouts.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders.of
import app.util.ViewIds
import app.util.formatDateTime
import app.util.formatPrice
import app.util.getDrawableCompat
import app.util.getErrorMessage
import app.util.showFragmentDialogWithDefaults
import app.core.SessionManager
import app.model.FavoritePpob
import app.net.model.ApiResponse2
import app.network.request.ReqPaymentPpob
import app.model.response.InvoiceOrder
import app.model.types.PaymentMethod
import app.invoice.payment.PaymentViewModel
import n.c.a.x.ppob.PpobViewModel
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading
import net.velrolia.ewallet.ui.invoice.InvoiceDirectActivity
import net.velrolia.ewallet.ui.main.MainActivity

class PaymentStatusDialog : DialogFragment() {
    /**
     * Holds the raw enum name from the arguments until populateView overwrites it in place with a
     * display label.
     */
    private var paymentMethod = ""
    private var reffNumber = ""
    private var iconRes = R.drawable.ic_null_white
    /**
     * Nullable because "token" is the one argument read without a cast, and it is shown in
     * txvVoucherCode as given.
     */
    private var voucherCode: String? = ""
    /**
     * Parsed with toLong in populateView, so it must contain only a whole number, or a
     * NumberFormatException is thrown.
     */
    private var transactionDate = ""
    private var customerName = ""

    /**
     * When false, populateView hides both favorite layouts, so the favorite button cannot be
     * reached.
     */
    private var favoriteOn = true
    /**
     * Counts PENDING replies, and the close button appears once the count passes 3: replies one to
     * three leave it hidden, and the fourth pre-increments the count to 4 and shows it.
     */
    private var pollCount = 0
    /**
     * Supplies the amount, customer id, product type and favorite fields, so it must be assigned
     * in onActivityCreated before populateView reads it.
     */
    lateinit var reqPaymentPpob: ReqPaymentPpob

    lateinit var invoiceViewModel: PaymentViewModel
    lateinit var ppobViewModel: PpobViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoping to the activity returns the same view model instances the hosting activity and
        // its other fragments get.
        invoiceViewModel = of(requireActivity()).get(PaymentViewModel::class.java)
        ppobViewModel = of(requireActivity()).get(PpobViewModel::class.java)
        // The casts to String, Int and Boolean make each of these keys required, so a missing
        // value throws here instead of leaving an empty field.
        paymentMethod = arguments?.getString("paymentMethod") as String
        reffNumber = arguments?.getString("reffNumber") as String
        iconRes = arguments?.getInt("icon") as Int
        voucherCode = arguments?.getString("token")
        transactionDate = arguments?.getString("transactionDate") as String
        reqPaymentPpob = arguments?.getSerializable("reqPaymentPpob") as ReqPaymentPpob
        customerName = arguments?.getString("customerName") as String
        favoriteOn = arguments?.getBoolean("favoriteOn") as Boolean
        arguments?.getString("campaign") as String
        // Runs here rather than in onCreateView because requireView only succeeds once
        // onCreateView has returned the inflated layout.
        populateView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Dropping the title and making the window background transparent lets the layout draw the
        // whole dialog, and onStart then stretches the window to full size.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_payment_status, container, false)
    }

    fun populateView() {
        // Back presses and outside touches are ignored, so the dialog closes only through dismiss
        // from the close button or a successful favorite save.
        dialog?.setCancelable(false)
        // The refresh button is enabled only by resetRefreshState, which also clears timerRunning.
        // A refresh that returns PENDING therefore lands in the else branch and arms a new 20,000
        // ms wait, with remainingMillis matching the timer length.
        if (timerRunning) updateTimerText() else {
            //Timer Refresh Status 20 detik
            remainingMillis = 20000
            requireView().findViewById<Button>(ViewIds.btnRefresh).alpha = 0.5f
            requireView().findViewById<Button>(ViewIds.btnRefresh).isEnabled = false
            refreshTimer = ResendCountdown(this, 20000)
            refreshTimer.start()
            timerRunning = true
        }

        // Restores the pending layout, so a later call from a PENDING reply also hides any result
        // panel.
        requireView().findViewById<LinearLayout>(ViewIds.content).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(ViewIds.contentStatus).visibility = View.GONE
        requireView().findViewById<AppCompatTextView>(ViewIds.txvStatus).text = "On Progress"
        requireView().findViewById<AppCompatTextView>(ViewIds.txvDate).text = formatDateTime(transactionDate.toLong())
        requireView().findViewById<AppCompatTextView>(ViewIds.txvTotal).text = formatPrice(reqPaymentPpob.totalAmount, "Rp")
        requireView().findViewById<AppCompatImageView>(ViewIds.vIconStatus).setImageResource(iconRes)
        requireView().findViewById<AppCompatTextView>(ViewIds.txvCustomerId).text = reqPaymentPpob.idpel
        requireView().findViewById<AppCompatTextView>(ViewIds.txvCustomerName).text = customerName

        // Turns three enum names into labels and leaves other values unchanged. On a second call
        // the field already holds a label, matches no enum name and is shown as is.
        if (paymentMethod == PaymentMethod.WALLET.name) {
            paymentMethod = "Example Wallet"
        } else if (paymentMethod == PaymentMethod.CREDIT_CARD.name) {
            paymentMethod = "CC/DC"
        } else if (paymentMethod == PaymentMethod.ONE_KLIK.name) {
            paymentMethod = "OneKlik"
        }
        requireView().findViewById<AppCompatTextView>(ViewIds.txvPaymentMethodStatus).text = paymentMethod
        requireView().findViewById<AppCompatTextView>(ViewIds.txvAmountStatus).text = formatPrice(reqPaymentPpob.totalAmount, "Rp")
        requireView().findViewById<AppCompatTextView>(ViewIds.txvVoucherCode).text = voucherCode

        // Both texts start as the raw type code, and only PLNPRA and PLNPASC get readable labels.
        // Only PLNPRA makes lytPlnPrabayar visible.
        var typeTransaction = reqPaymentPpob.ppobType
        var typeTransactionStatus = reqPaymentPpob.ppobType

        if (reqPaymentPpob.ppobType == "PLNPRA") {
            requireView().findViewById<LinearLayout>(ViewIds.lytPlnPrabayar).visibility = View.VISIBLE
            typeTransaction = "PLN Prabayar"
            typeTransactionStatus = "PLN Prabayar"
        } else if (reqPaymentPpob.ppobType == "PLNPASC") {
            typeTransaction = "PLN Pascabayar"
            typeTransactionStatus = "PLN Pascabayar"
        }

        requireView().findViewById<AppCompatTextView>(ViewIds.txvTransactionType).text = typeTransaction
        requireView().findViewById<AppCompatTextView>(ViewIds.txvTransactionTypeStatus).text = typeTransactionStatus

        if (!favoriteOn) {
            requireView().findViewById<LinearLayout>(ViewIds.lytFavoriteStatus).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.lytFav).visibility = View.GONE
        }

        //Handle OnClickListener
        requireView().findViewById<AppCompatButton>(ViewIds.btnClose).setOnClickListener { onCloseClicked(it) }
        // setOnClickListener keeps a single listener per view, so calling populateView again
        // replaces these listeners instead of stacking them.
        requireView().findViewById<LinearLayout>(ViewIds.btnDetailTransaction).setOnClickListener { onDetailClicked(it) }
        requireView().findViewById<Button>(ViewIds.btnRefresh).setOnClickListener { onRefreshClicked(it) }
        requireView().findViewById<RelativeLayout>(ViewIds.btnFavoriteStatus).setOnClickListener { onFavoriteClicked(it) }
    }

    /**
     * Builds the favorite from the request's product fields, the customer name and the session
     * phone number. The observer is tied to this fragment's lifecycle.
     */
    private fun onFavoriteClicked(v: View) {
        ppobViewModel.addFavoritePpob(
            FavoritePpob(reqPaymentPpob.ppobType, reqPaymentPpob.idpel, reqPaymentPpob.namaProduk, reqPaymentPpob.namaProduk2,
                reqPaymentPpob.kode_produk, reqPaymentPpob.kodeProduk2, customerName, SessionManager.getInstance().noHp))
            .observe(this, this::onFavoriteResult)
    }

    /**
     * Success dismisses the dialog, which also opens MainActivity through onDismiss. An error
     * shows a message dialog, using an empty string when there is no message, and other states are
     * ignored.
     */
    private fun onFavoriteResult(response: ApiResponse2<*>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                dismiss()
            }
            ApiResponse2.Status2.ERROR -> showFragmentDialogWithDefaults(
                (this), "Oops", response?.message.orEmpty())
            else -> {
            }
        }
    }



    private fun onCloseClicked(v: View) {
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        // Runs after the window exists, which is why the full-screen size is set here and not in
        // onCreateView.
        dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
    }

    private fun onDetailClicked(v: View) {
        // Opens the invoice detail for the same reference number while the dialog stays open
        // behind it.
        InvoiceDirectActivity.start(requireActivity(), reffNumber)
    }

    private fun onRefreshClicked(v: View) {
        // The reference is sent Base64-encoded without line breaks; for example, the bytes of
        // "ABC" become "QUJD".
        val xRef = Base64.encodeToString(reffNumber.toByteArray(), Base64.NO_WRAP)
        // Each tap observes a new LiveData returned by getPlnStatus, and each of them delivers to
        // onStatusChanged.
        invoiceViewModel.getPlnStatus(xRef).observe(this, this::onStatusChanged)
    }

    @SuppressLint("SetTextI18n")
    private fun onStatusChanged(response: ApiResponse2<*>?) {
        when (response?.status) {
            // While the request runs, the progress view replaces the content and the error view
            // stays hidden.
            ApiResponse2.Status2.LOADING -> {
                requireView().findViewById<LinearLayout>(ViewIds.content).visibility = View.GONE
                requireView().findViewById<BayarindLoading>(ViewIds.vProgress).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.vError).visibility = View.GONE
            }
            ApiResponse2.Status2.SUCCESS -> {
                requireView().findViewById<LinearLayout>(ViewIds.content).visibility = View.VISIBLE
                requireView().findViewById<BayarindLoading>(ViewIds.vProgress).visibility = View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.vError).visibility = View.GONE
                // If SUCCESS arrives without data, the content stays visible and nothing else
                // changes.
                val data = response?.data as InvoiceOrder?
                data?.let {
                    var paymentOptionName = ""
                    // An unlisted payment option leaves the name empty, so the description ends
                    // with a bare space.
                    when (data.paymentOptionName) {
                        PaymentMethod.WALLET -> paymentOptionName = "Example Wallet"
                        PaymentMethod.CREDIT_CARD -> paymentOptionName = "CC/DC"
                        PaymentMethod.ONE_KLIK -> paymentOptionName = "OneKlik"
                        else -> {
                        }
                    }
                    requireView().findViewById<AppCompatTextView>(ViewIds.vDescriptionStatus).text = getString(R.string.lbl_payment_return_kas_bayarind) + " $paymentOptionName"
                    // Only PENDING, SUCCESS and FAILED are handled; any other status leaves the
                    // layout as the SUCCESS branch just set it.
                    if (it.ppobStatus == "PENDING") {
                        populateView()
                        if (++pollCount > 3) {
                            requireView().findViewById<AppCompatButton>(ViewIds.btnClose).visibility = View.VISIBLE
                        }
                    } else if (it.ppobStatus == "SUCCESS") {
                        requireView().findViewById<AppCompatButton>(ViewIds.btnClose).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(ViewIds.contentStatus).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(ViewIds.content).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(ViewIds.lytSuccess).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(ViewIds.lytFailed).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(ViewIds.linearButtom).visibility = View.GONE
                        requireView().findViewById<AppCompatImageView>(ViewIds.imgStatus).setImageDrawable(requireContext().getDrawableCompat(R.drawable.ic_success_payment))
                    } else if (it.ppobStatus == "FAILED") {
                        requireView().findViewById<AppCompatButton>(ViewIds.btnClose).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(ViewIds.content).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(ViewIds.contentStatus).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(ViewIds.lytSuccess).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(ViewIds.lytFailed).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(ViewIds.linearButtom).visibility = View.GONE
                        requireView().findViewById<AppCompatImageView>(ViewIds.imgStatus).setImageDrawable(requireContext().getDrawableCompat(R.drawable.ic_failed_payment))
                        requireView().findViewById<LinearLayout>(ViewIds.lytFav).visibility = View.GONE
                    }
                }
            }
            // On error the message replaces "On Progress" in txvStatus, and the pending content
            // comes back so the user can retry or close at once.
            ApiResponse2.Status2.ERROR -> {
                requireView().findViewById<AppCompatButton>(ViewIds.btnClose).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(ViewIds.txvStatus).text = response?.getErrorMessage()
                requireView().findViewById<BayarindLoading>(ViewIds.vProgress).visibility = View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.content).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.contentStatus).visibility = View.GONE
            }
            else -> {
            }
        }
    }

    /**
     * Assigned the first time populateView runs with no countdown active, so this field is not
     * read before that call.
     */
    lateinit var refreshTimer: CountDownTimer
    var remainingMillis: Long = 0
    private var timerRunning = false

    @SuppressLint("SetTextI18n")
    fun updateTimerText() {
        // Splits the remaining time without zero padding: 20000 gives "0:20" and 65000 gives
        // "1:5".
        val minutes = (remainingMillis / 1000) / 60
        val seconds = (remainingMillis / 1000) % 60
        // requireView throws IllegalStateException when the view is gone, for example after the
        // dialog is destroyed. That exception is swallowed here, so the timer text silently stops
        // updating.
        try {
            requireView().findViewById<AppCompatTextView>(ViewIds.txvTimer).text = "$minutes:${seconds}"
        } catch (e: Exception) {
        }
    }

    fun resetRefreshState() {
        // Clearing the flag makes the next populateView start a fresh countdown instead of only
        // redrawing the time.
        timerRunning = false
        requireView().findViewById<Button>(ViewIds.btnRefresh).alpha = 1f
        requireView().findViewById<Button>(ViewIds.btnRefresh).isEnabled = true

        try {
            requireView().findViewById<AppCompatTextView>(ViewIds.txvTimer).text = "0:0"
        } catch (e: Exception) {
        }

    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs on every dismissal, including close and a saved favorite, so leaving this dialog
        // always opens MainActivity.
        MainActivity.launch(requireActivity())
    }

    companion object {
        /**
         * The keys written here must match those read in onActivityCreated, and the tag identifies
         * the dialog in the FragmentManager.
         */
        fun show(fragmentManager: FragmentManager, campaign: String, paymentMethod: String,
                 reffNumber: String, icon: Int, token: String?, transactionDate: String?,
                 reqPaymentPpob: ReqPaymentPpob, customerName: String, favoriteOn: Boolean
        ) {
            val fragment = PaymentStatusDialog()
            val args = Bundle()
            args.putString("campaign", campaign)
            args.putString("paymentMethod", paymentMethod)
            args.putString("reffNumber", reffNumber)
            args.putInt("icon", icon)
            args.putString("token", token)
            args.putString("transactionDate", transactionDate)
            args.putSerializable("reqPaymentPpob", reqPaymentPpob)
            args.putString("customerName", customerName)
            args.putBoolean("favoriteOn", favoriteOn)
            fragment.arguments = args
            fragment.show(fragmentManager, "DIALOG_PAYMENT_STATUS")
        }
    }
}
