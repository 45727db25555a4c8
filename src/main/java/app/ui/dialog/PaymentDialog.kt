/*
 * Lets the user pay the bill held in reqPaymentPpob with wallet balance, a OneKlik account, a
 * saved debit or credit card, or one of two e-money options. setupView observes four
 * fragment-scoped view models to fill the balance and account lists; each selection stores a code
 * in selectedMethod and calls showSelectedWallet to redraw highlights and the pay button. Tapping
 * pay branches on that code through a PIN prompt into submitPpobPayment, payWithCard or
 * payWithOneKlik, whose observers swap the form for a progress view while loading and then open
 * result dialogs. Screens started for a result report back through onActivityResult, which shows
 * the card outcome or reruns setupView.
 */
package app.ui.dialog

import timber.log.Timber
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.analytics.FirebaseAnalytics
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.dialog_payment_ppob.*
import app.util.formatPrice
import app.util.getCardType
import app.util.getDrawableCompat
import app.util.getErrorMessage
import app.util.getStringRes
import app.util.readAssetJson
import app.util.setSingleClickListener
import app.util.sha256Hex
import app.util.showFragmentDialogWithDefaults
import app.util.showFragmentInfoDialog
import app.util.getMonthNumber
import app.util.getYear
import app.core.SessionManager
import app.model.types.OrderType
import app.model.types.PaymentMethod
import app.model.User
import app.model.WalletAccount
import app.model.CreditCardAccount
import app.net.model.ApiResponse2
import app.network.request.ReqPaymentPpob
import app.network.request.ReqPaymentPpobOneklik
import app.network.request.ReqTopUpOneKlik
import app.network.request.PaymentCcRequest
import app.payment.callbacks.PaymentViewModel
import app.payment.support.CardValidator
import app.dashboard.MainViewModel
import app.more.SessionViewModel
import n.c.a.x.ppob.PpobViewModel
import net.velrolia.ewallet.App
import net.velrolia.ewallet.R
import app.model.response.MsisdnOneklikResponse
import app.model.response.OneKlikTransaction
import app.model.response.ResAccountOneClick
import app.model.response.CcRedirectUrl
import app.model.response.ResPaymentCreditCard
import net.velrolia.ewallet.ui.oneclick.BCAOneClickActivity
import net.velrolia.ewallet.ui.payment.CCPaymentActivity
import net.velrolia.ewallet.ui.payment.PendingEmoneyActivity
import net.velrolia.ewallet.ui.payment.SelectPaymentActivity2
import net.velrolia.ewallet.ui.topup.TopUpActivity2
import org.json.JSONObject
import java.io.Serializable

/**
 * The lifecycle order matters: onCreate sets the full-screen style, onCreateView inflates the
 * layout, onActivityCreated creates analytics and view models and then calls setupView, and
 * onStart stretches the window to full size.
 */
class PaymentDialog : DialogFragment() {

    /**
     * Must be assigned by whoever creates the dialog before onActivityCreated runs, because
     * setupView reads totalAmount, namaProduk and ppobType straight away; an unassigned lateinit
     * throws UninitializedPropertyAccessException.
     */
    lateinit var reqPaymentPpob: ReqPaymentPpob
    /**
     * Set only by the dashboard observer in setupView; showAddCard checks isInitialized and does
     * nothing until that load has succeeded.
     */
    lateinit var user: User
    /**
     * Stays 0.0 until the profile request succeeds, so an earlier wallet selection compares 0.0
     * against totalAmount and disables the pay button.
     */
    var balance: Double = 0.0
    lateinit var _vmPpob: PpobViewModel

    /**
     * Receives the server message just before the dialog dismisses itself after a failed wallet,
     * e-money, card or OneKlik payment; an OTP request on the OneKlik path does not trigger it.
     */
    var errorCallback: ((String) -> Unit)? = null
    /**
     * The three adapters are created inside list observers and may still be unassigned when
     * showSelectedWallet runs, which is why it wraps each use in a try block.
     */
    lateinit var oneKlikAdapter: SelectPaymentActivity2.OneKlikAdapter
    lateinit var ccAdapter: SelectPaymentActivity2.CardAdapter
    lateinit var debitAdapter: SelectPaymentActivity2.CardAdapter

    /**
     * Written when the user picks a number from OneKlikListDialog during the device-check branch
     * of payWithOneKlik.
     */
    var selectedMsisdn: MsisdnOneklikResponse? = null

    /**
     * Built from the profile response; while it is null the wallet branch of the pay button does
     * nothing.
     */
    var walletAccount: WalletAccount? = null
    /**
     * Set by a tap in the OneKlik list; payment on that path only starts when its xcoid is
     * non-null.
     */
    var oneKlikAccount: ResAccountOneClick? = null
    lateinit var _vmPayment: PaymentViewModel
    lateinit var _vmMain: MainViewModel
    lateinit var _vmProfile: SessionViewModel
    /**
     * Codes used throughout: 1 wallet, 2 OneKlik, 3 debit card, 4 credit card, 5
     * PaymentMethod.SHOPEE_PAY, 6 PaymentMethod.LINK_AJA. Values below 1 give a "select method"
     * toast and values above 6 a dialog.
     */
    var selectedMethod = 1
    /**
     * The card chosen in the credit list; payWithCard uses it when selectedMethod is 4.
     */
    var selectedCreditCard: CreditCardAccount? = null
    /**
     * The card chosen in the debit list; checkCvv writes the entered CVV into this object before
     * payWithCard reads it.
     */
    var selectedDebitCard: CreditCardAccount? = null

    /**
     * Passed unchanged to every success and status dialog; this class never assigns it.
     */
    var icon = 0
    /**
     * Passed to the success and status dialogs; the favorites observer in setupView is the only
     * place here that assigns it.
     */
    var favoriteOn: Boolean = false

    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    var formattedAmount: String = ""
    var productName: String = ""
    /**
     * Stays empty unless set from outside; it feeds the PBB and PLNPASC product line and every
     * result dialog.
     */
    var customerName: String = ""

    /**
     * Handed to AddCardDialogFragment; only when the response carries both redirectURL and
     * redirectData does it show the info dialog and open CCPaymentActivity, otherwise the response
     * is dropped.
     */
    val addCardCallback: (ResPaymentCreditCard) -> Unit = { response ->
        if (response.redirectURL != null && response.redirectData != null) {
            showFragmentInfoDialog()
            CCPaymentActivity.startFromFragmentForCode89(
                this,
                response.redirectURL!!,
                response.redirectData!!
            )
        }
    }

    // Shows the PIN dialog and hands the entered PIN to the callback.
    private fun showPinDialog(onPinEntered: (String) -> Unit) {
        // Each call shows a fresh PinDialog3 with no cancel handler; the raw PIN goes to the
        // callback, and only submitPpobPayment hashes and sends it, while the card and OneKlik
        // paths use the prompt as a gate only.
        PinDialog3().apply {
            this.callback = onPinEntered
            this.onCancel = null
        }.show(childFragmentManager, "")
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart, so stretching it here, together with the full-screen
        // style, makes the dialog cover the whole screen.
        this.dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate because DialogFragment builds its dialog from it
        // after this point.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window features must be requested before content is attached, which has not happened yet
        // while the view is being inflated.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_payment_ppob, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())

        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, "Payment Method")
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, "Payment Method Class")
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        // ViewModelProviders.of(this) scopes each view model to this fragment, so state is not
        // shared with the host activity and lives as long as this dialog instance.
        _vmProfile = ViewModelProviders.of(this).get(SessionViewModel::class.java)
        _vmPpob = ViewModelProviders.of(this).get(PpobViewModel::class.java)
        _vmPayment = ViewModelProviders.of(this).get(PaymentViewModel::class.java)
        _vmMain = ViewModelProviders.of(this).get(MainViewModel::class.java)

        // Runs last, since it observes every view model assigned above.
        setupView()
    }

    @SuppressLint("SetTextI18n")
    fun setupView() {
        vToolbar.setNavigationOnClickListener {
            dismiss()
        }

        // A successful profile load shows the balance, builds the wallet account from the session
        // phone number and the returned balances, and selects the wallet.
        _vmProfile.me().observe(this, Observer { given ->
            if (given == null) return@Observer
            if (given.status == ApiResponse2.Status2.SUCCESS) {
                given.data?.let { data ->
                    vBalanceBayarind.text = formatPrice(data.balance, "Rp")
                    balance = data.balance

                    val res = SessionManager.getInstance().getNoHp()
                    walletAccount = WalletAccount(res, "", "", "", data.balance, true, data.pointBalance)

                    // Every successful profile load resets the choice to the wallet, replacing any
                    // method the user picked before it arrived.
                    selectedMethod = 1
                    showSelectedWallet()

                    cardBayarind.setOnClickListener {
                        selectedMethod = 1
                        showSelectedWallet()
                    }

                    showSelectedWallet()

                    // The low-balance notice appears only when balance is below the bill: balance
                    // 50000.0 with totalAmount 52500.0 shows it, 52500.0 against 52500.0 keeps it
                    // hidden.
                    vLowBalance.visibility = View.GONE
                    if (balance < reqPaymentPpob.totalAmount) {
                        vLowBalance.visibility = View.VISIBLE
                    }
                }
            }
        })

        // Loads the user's OneKlik accounts; LOADING shows the spinner, ERROR hides the list, and
        // SUCCESS copies the data into a new list for the adapter.
        _vmPayment.getOneKlikAccounts().observe(this, Observer { given ->
            if (given == null) return@Observer
            when (given.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    given.data?.let { data ->
                        recyclerViewOneklik.visibility = View.VISIBLE
                        progressBarOneKlik.visibility = View.GONE
                        val list = ArrayList<ResAccountOneClick>()
                        list.addAll(data)
                        // The adapter is built only while the fragment still has a context; a tap
                        // stores the account, switches to method 2 and redraws.
                        context?.let { ctx ->
                            oneKlikAdapter = SelectPaymentActivity2.OneKlikAdapter(ctx, selectedMethod, list) { account ->
                                oneKlikAccount = account
                                selectedMethod = 2
                                showSelectedWallet()
                            }
                            recyclerViewOneklik.layoutManager = LinearLayoutManager(requireContext())
                            recyclerViewOneklik.adapter = oneKlikAdapter
                        }
                    }
                    // A null or empty result hides the list even though an adapter may have been
                    // created for the empty list.
                    if (given.data.isNullOrEmpty()) {
                        recyclerViewOneklik.visibility = View.GONE
                    }
                }
                ApiResponse2.Status2.ERROR -> {
                    Timber.d("ERROR ${given.message}")
                    recyclerViewOneklik.visibility = View.GONE
                    progressBarOneKlik.visibility = View.GONE
                }
                ApiResponse2.Status2.LOADING -> {
                    progressBarOneKlik.visibility = View.VISIBLE
                }
                else -> {
                }
            }
        })

        // Loads the saved cards once and splits them into debit and credit lists through the BIN
        // lookup in filterCardsByType.
        _vmPayment.list().observe(this, Observer { given ->
            if (given == null) return@Observer
            when (given.status) {
                ApiResponse2.Status2.LOADING -> {
                    progressBarDebit.visibility = View.VISIBLE
                    progressBarCC.visibility = View.VISIBLE
                    rcDebit.visibility = View.GONE
                    rcCredit.visibility = View.GONE
                }
                ApiResponse2.Status2.ERROR -> {
                    progressBarDebit.visibility = View.GONE
                    progressBarCC.visibility = View.GONE
                    rcDebit.visibility = View.GONE
                    rcCredit.visibility = View.GONE
                }
                ApiResponse2.Status2.SUCCESS -> {
                    progressBarDebit.visibility = View.GONE
                    progressBarCC.visibility = View.GONE
                    rcDebit.visibility = View.VISIBLE
                    rcCredit.visibility = View.VISIBLE

                    given.data?.let { data ->
                        val creditCards = filterCardsByType(data, "CREDIT")
                        val debitCards = filterCardsByType(data, "DEBIT")

                        // Both adapters receive selectedMethod as it is at creation; later changes
                        // reach them through showSelectedWallet setting selectionState.
                        debitAdapter = SelectPaymentActivity2.CardAdapter(false, selectedMethod, debitCards) { account ->
                            selectedDebitCard = account
                            selectedMethod = 3
                            showSelectedWallet()
                        }

                        ccAdapter = SelectPaymentActivity2.CardAdapter(true, selectedMethod, creditCards) { account ->
                            selectedCreditCard = account
                            selectedMethod = 4
                            showSelectedWallet()
                        }

                        rcDebit.layoutManager = LinearLayoutManager(requireContext())
                        rcDebit.adapter = debitAdapter

                        rcCredit.layoutManager = LinearLayoutManager(requireContext())
                        rcCredit.adapter = ccAdapter
                    }
                }
                else -> {
                }
            }
        })

        // The two e-money options only set the code; the actual method is chosen when pay is
        // pressed.
        containerShopePay.setSingleClickListener {
            selectedMethod = 5
            showSelectedWallet()
        }

        containerLinkAja.setSingleClickListener {
            selectedMethod = 6
            showSelectedWallet()
        }

        // Observe user
        _vmMain.getDashboardLiveData().observe(this, Observer { given ->
            if (given == null) return@Observer
            when (given.status) {
                ApiResponse2.Status2.ERROR -> {
                    vSwpLayout.isRefreshing = false
                }
                ApiResponse2.Status2.SUCCESS -> {
                    vSwpLayout.isRefreshing = false
                    given.data?.let {
                        user = it
                    }
                }
                else -> {
                }
            }
        })

        // A pull-to-refresh reruns the whole setup, reloading profile, accounts, cards and
        // favorites.
        vSwpLayout.setOnRefreshListener { setupView() }
        vAddDebit.setOnClickListener {
            mFirebaseAnalytics.logEvent("click_add_debit_from_payment_method", null)
            showAddCard("Debit")
        }
        vAddCC.setOnClickListener {
            mFirebaseAnalytics.logEvent("click_add_cc_from_payment_method", null)
            showAddCard("Credit")
        }
        vAddOneKlik.setOnClickListener {
            mFirebaseAnalytics.logEvent("click_add_oneklik_from_payment_method", null)
            // Registration happens in a separate screen; an OK result comes back through
            // onActivityResult and reloads the lists.
            BCAOneClickActivity.openForResult(this)
        }

        // These two values are derived once per setup run; the product line is refined by ppobType
        // further down.
        formattedAmount = formatPrice(reqPaymentPpob.totalAmount, "Rp")
        productName = reqPaymentPpob.namaProduk

        vHarga.text = formattedAmount
        vProduk.text = productName

        Timber.d("REQPAYMENTPPOB ${reqPaymentPpob}")

        // FAV PPOB
        _vmPpob.getFavoritePpobs(reqPaymentPpob.ppobType).observe(this, Observer { result ->
            if (result == null) return@Observer
            if (result.status == ApiResponse2.Status2.SUCCESS) {
                result.data?.let {
                    Timber.d("FAVORITE PPOB $it")
                    for (favorite in it) {
                        var idpel = reqPaymentPpob.idpel
                        if (reqPaymentPpob.kode_produk == "TELEPON") {
                            idpel = reqPaymentPpob.idpel + reqPaymentPpob.idpel2
                        }
                        if (favorite.customerId == idpel) {
                            favoriteOn = false
                        }
                    }
                }
            }
        })

        // Builds the product line by ppobType: PULSA and PAKET_DATA show "<product> ke <idpel>",
        // TELKOM, BPJS and PDAM append namaProduk2, PBB and PLNPASC append customerName, and any
        // other type keeps the plain product name.
        if (reqPaymentPpob.ppobType == "PULSA" || reqPaymentPpob.ppobType == "PAKET_DATA") {
            vProduk.text = "$productName ke ${reqPaymentPpob.idpel}"
        } else if (reqPaymentPpob.ppobType == "PULSA_PASC") {
            vProduk.text = "Tagihan pascabayar ke ${reqPaymentPpob.idpel}"
        } else if (reqPaymentPpob.ppobType == "TELKOM") {
            vProduk.text = "${reqPaymentPpob.namaProduk} a.n ${reqPaymentPpob.namaProduk2}"
        } else if (reqPaymentPpob.ppobType == "BPJS") {
            vProduk.text = "${reqPaymentPpob.namaProduk} a.n ${reqPaymentPpob.namaProduk2}"
        } else if (reqPaymentPpob.ppobType == "PDAM") {
            vProduk.text = "${reqPaymentPpob.namaProduk} a.n ${reqPaymentPpob.namaProduk2}"
        } else if (reqPaymentPpob.ppobType == "PBB") {
            vProduk.text = "${reqPaymentPpob.namaProduk} a.n $customerName"
        } else if (reqPaymentPpob.ppobType == "PLNPASC") {
            vProduk.text = "${reqPaymentPpob.namaProduk}\n a.n $customerName"
        }

        // A successful top-up returns through onActivityResult and reruns setupView so the new
        // balance is shown.
        vTopUp.setOnClickListener {
            mFirebaseAnalytics.logEvent("click_topupbayarind_from_payment_method", null)
            TopUpActivity2.openForResult(this)
        }

        // Reads selectedMethod once and dispatches on it; every branch except the informational
        // ones ends in a PIN prompt before any request is sent.
        vBtnPay.setOnClickListener {
            val method = selectedMethod
            if (method < 1) {
                Toasty.error(requireContext(), getString(R.string.lbl_please_select_payment_method), Toast.LENGTH_LONG, true).show()
            } else {
                when (method) {
                    1 -> {
                        // The balance is checked again at tap time; when short it shows a failure
                        // dialog instead of the PIN prompt, otherwise the PIN goes to
                        // submitPpobPayment with an empty transaction id.
                        if (walletAccount != null) {
                            if (balance < reqPaymentPpob.totalAmount) {
                                val dialog = SimpleSuccessDialog()
                                dialog.iconRes = R.drawable.icon_failed
                                dialog.title = "Oops"
                                dialog.description = getString(R.string.info_balance_not_enought)
                                dialog.isFailed = true
                                dialog.showStatusIcon = true
                                dialog.callback = {}
                                dialog.show(childFragmentManager, "")
                            } else {
                                showPinDialog { pin ->
                                    submitPpobPayment(pin, "", PaymentMethod.WALLET)
                                }
                            }
                        }
                    }
                    2 -> {
                        // Fetches the active features on every tap and only looks at the ONE_KLIK
                        // entry; with no such entry nothing further happens.
                        _vmPayment.getActiveFeature().observe(this, Observer { given ->
                            if (given == null) return@Observer
                            when (given.status) {
                                ApiResponse2.Status2.LOADING -> {
                                    vProgress.visibility = View.VISIBLE
                                    lytPay.visibility = View.GONE
                                    vSwpLayout.visibility = View.GONE
                                }
                                ApiResponse2.Status2.ERROR -> {
                                    vProgress.visibility = View.GONE
                                    lytPay.visibility = View.VISIBLE
                                    vSwpLayout.visibility = View.VISIBLE
                                }
                                ApiResponse2.Status2.SUCCESS -> {
                                    vProgress.visibility = View.GONE
                                    lytPay.visibility = View.VISIBLE
                                    vSwpLayout.visibility = View.VISIBLE

                                    given.data?.let { list ->
                                        for (feature in list) {
                                            if (feature.type == "ONE_KLIK") {
                                                if (feature.status) {
                                                    // Bills under 10000.0 are refused on this path: a
                                                    // totalAmount of 9999.0 shows the minimum dialog,
                                                    // 10000.0 goes on to the PIN prompt.
                                                    if (reqPaymentPpob.totalAmount < 10000.0) {
                                                        val dialog = SimpleSuccessDialog()
                                                        dialog.iconRes = R.drawable.icon_failed
                                                        dialog.title = "Oops"
                                                        dialog.description = getString(R.string.lbl_min_oneklik_transaction)
                                                        dialog.isFailed = true
                                                        dialog.showStatusIcon = true
                                                        dialog.callback = {}
                                                        dialog.show(childFragmentManager, "")
                                                    } else {
                                                        // The PIN step only gates the call, since
                                                        // payWithOneKlik takes no PIN; the first attempt
                                                        // passes empty OTP, transaction id and number id,
                                                        // and nothing happens if no account with an xcoid is
                                                        // selected.
                                                        showPinDialog {
                                                            val totalAmount = reqPaymentPpob.totalAmount
                                                            oneKlikAccount?.xcoid?.let { xcoid ->
                                                                payWithOneKlik(xcoid, totalAmount, "", "", "")
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    // Shown when the ONE_KLIK feature is present but
                                                    // switched off.
                                                    Toast.makeText(
                                                        requireContext(),
                                                        "Oops, payments using oneklik cannot be used temporarily for PPOB payments",
                                                        Toast.LENGTH_LONG
                                                    ).show()
                                                }
                                            }
                                        }
                                    }
                                }
                                else -> {
                                }
                            }
                        })
                    }
                    3 -> {
                        // checkCvv asks for the debit CVV before calling back; the Boolean it
                        // passes is ignored here.
                        checkCvv {
                            selectedDebitCard?.let { account ->
                                payWithCard(account, "USETOKEN")
                            }
                        }
                    }
                    4 -> {
                        // For credit cards checkCvv calls back at once, so payWithCard runs with
                        // whatever CVV the account already holds.
                        checkCvv {
                            selectedCreditCard?.let { account ->
                                payWithCard(account, "USETOKEN")
                            }
                        }
                    }
                    5 -> {
                        // Both e-money methods go through the same wallet payment request,
                        // differing only in the PaymentMethod they send.
                        payPpob("", PaymentMethod.SHOPEE_PAY)
                    }
                    6 -> {
                        payPpob("", PaymentMethod.LINK_AJA)
                    }
                    else -> {
                        // Reached only for codes above 6, since values below 1 are handled before
                        // the when.
                        val title = getString(R.string.lbl_oops)
                        showFragmentDialogWithDefaults(title, "Please select payment method")
                    }
                }
            }
        }
    }

    /**
     * Public entry used for the e-money methods: prompts for the PIN, then submits with the given
     * transaction id.
     */
    fun payPpob(transactionId: String, paymentMethod: PaymentMethod) {
        showPinDialog { pin ->
            submitPpobPayment(pin, transactionId, paymentMethod)
        }
    }

    /**
     * The PIN is hashed with sha256Hex before it leaves the device, and the reqPaymentPpob fields
     * are passed by position, so their order must match the paymentPpob parameter list exactly.
     */
    private fun submitPpobPayment(pin: String, transactionId: String, paymentMethod: PaymentMethod) {
        _vmPpob.paymentPpob(
            sha256Hex(pin),
            paymentMethod.method,
            reqPaymentPpob.idpel,
            reqPaymentPpob.kode_produk,
            reqPaymentPpob.namaProduk,
            reqPaymentPpob.amount,
            reqPaymentPpob.totalAmount,
            reqPaymentPpob.adminFee,
            reqPaymentPpob.ref2,
            reqPaymentPpob.ppobType,
            reqPaymentPpob.periode,
            reqPaymentPpob.no_hp,
            transactionId,
            reqPaymentPpob.provider,
            reqPaymentPpob.idpel2,
            reqPaymentPpob.plnProductCode
        ).observe(this, Observer { given ->
            if (given == null) return@Observer
            // A failure restores the form, shows the error, notifies errorCallback and closes the
            // dialog; unlike the card and OneKlik paths no failure event is logged.
            if (given.status == ApiResponse2.Status2.ERROR) {
                vProgress.visibility = View.GONE
                lytPay.visibility = View.VISIBLE
                vSwpLayout.visibility = View.VISIBLE
                Timber.d("ERROR ${given.message}")
                Toasty.error(requireContext(), getErrorMessage(given), Toast.LENGTH_LONG, true).show()
                errorCallback?.invoke(given.message)
                dismiss()
            } else if (given.status == ApiResponse2.Status2.LOADING) {
                vProgress.visibility = View.VISIBLE
                lytPay.visibility = View.GONE
                vSwpLayout.visibility = View.GONE
            } else if (given.status == ApiResponse2.Status2.SUCCESS) {
                vProgress.visibility = View.GONE
                lytPay.visibility = View.VISIBLE
                vSwpLayout.visibility = View.VISIBLE
                given.data?.let {
                    // Only "PAID" and "PENDING" are acted on; any other status just leaves the
                    // form visible.
                    if (it.status == "PAID") {
                        layoutPayment.visibility = View.GONE

                        val textCampign = it.textCampign ?: ""
                        // The choice of dialog is keyed on namaProduk, not ppobType: PBB and
                        // RESIDENTIAL get PaymentStatusDialog, labelled here with
                        // PaymentMethod.WALLET.method, and all others get PaymentSuccessDialog.
                        if (reqPaymentPpob.namaProduk != "PBB" && reqPaymentPpob.namaProduk != "RESIDENTIAL") {
                            PaymentSuccessDialog.newInstance(
                                childFragmentManager,
                                textCampign,
                                it.transactionNo,
                                icon,
                                it.token,
                                it.transactionDate,
                                reqPaymentPpob,
                                customerName,
                                favoriteOn
                            )
                        } else {
                            PaymentStatusDialog.show(
                                childFragmentManager,
                                textCampign,
                                PaymentMethod.WALLET.method,
                                it.transactionNo,
                                icon,
                                it.token,
                                it.transactionDate,
                                reqPaymentPpob,
                                customerName,
                                favoriteOn
                            )
                        }
                    } else if (it.status == "PENDING") {
                        // A pending result hands the transaction number to PendingEmoneyActivity
                        // instead of showing a result dialog.
                        PendingEmoneyActivity.start(requireActivity(), it.transactionNo, true)
                    }
                }
            }
        })
    }

    /**
     * Prompts for the PIN as a gate, then sends a card payment for the whole bill; the response
     * either finishes the payment or asks for a redirect to the card page.
     */
    fun payWithCard(account: CreditCardAccount, tokenisasi: String) {
        Timber.d("ACCOUNT $account")
        showPinDialog {
            // The constructor is positional up to no_hp, so reordering the fields of
            // PaymentCcRequest breaks this call; expiry year and month are split out of
            // expiredDate, and the card brand comes from CardValidator.detect on the account
            // number.
            val request = PaymentCcRequest(
                "",
                "6",
                "",
                reqPaymentPpob.totalAmount,
                0,
                "PPOB",
                "PPOB",
                OrderType.PAYMENT_PPOB.type,
                account.verifyCode,
                account.cvv,
                tokenisasi,
                null,
                null,
                account.accountNumber,
                account.expiredDate.getYear(),
                account.expiredDate.getMonthNumber(),
                CardValidator.detect(account.accountNumber).name,
                account.cardName ?: "",
                reqPaymentPpob.namaProduk,
                reqPaymentPpob.ppobType,
                reqPaymentPpob.idpel,
                reqPaymentPpob.kode_produk,
                reqPaymentPpob.amount,
                reqPaymentPpob.adminFee,
                reqPaymentPpob.ref2,
                reqPaymentPpob.periode,
                reqPaymentPpob.no_hp,
                provider = reqPaymentPpob.provider,
                idpel2 = reqPaymentPpob.idpel2,
                plnProductCode = reqPaymentPpob.plnProductCode,
                cardModel = getCardType(account.cardNumber)
            )

            // The request goes straight to the repository held by the view model; each tap creates
            // a new observation.
            _vmPayment.repository.getPayment(request).observe(this, Observer { response ->
                if (response == null) return@Observer
                // A failed request logs the failure event, notifies errorCallback and closes the
                // dialog.
                if (response.status == ApiResponse2.Status2.ERROR) {
                    vProgress.visibility = View.GONE
                    lytPay.visibility = View.VISIBLE
                    vSwpLayout.visibility = View.VISIBLE
                    Toasty.error(requireContext(), getErrorMessage(response), Toast.LENGTH_LONG, true).show()
                    logFailedTransaction()
                    errorCallback?.invoke(response.message)
                    dismiss()
                } else if (response.status == ApiResponse2.Status2.LOADING) {
                    vProgress.visibility = View.VISIBLE
                    lytPay.visibility = View.GONE
                    vSwpLayout.visibility = View.GONE
                } else if (response.status == ApiResponse2.Status2.SUCCESS) {
                    vProgress.visibility = View.GONE
                    lytPay.visibility = View.VISIBLE
                    vSwpLayout.visibility = View.VISIBLE
                    response.data?.let {
                        // A non-blank redirectURL means the payment continues in
                        // CCPaymentActivity; only the card token and security code are copied into
                        // the redirect data, the other four fields are left empty.
                        if (!it.redirectURL.isNullOrBlank()) {
                            val data = ResPaymentCreditCard.PGInsertPaymentRedirectData(
                                it.redirectData?.cardToken,
                                "",
                                "",
                                "",
                                "",
                                it.redirectData?.cardSecurityCode
                            )

                            val intent = Intent(activity, CCPaymentActivity::class.java).apply {
                                putExtra("url", it.redirectURL)
                                putExtra("data", data)
                                // The whole response travels as "additionalData" so
                                // onActivityResult can read it back as CcRedirectUrl for the
                                // transaction number, date and campaign text.
                                putExtra("additionalData", it)
                            }
                            // Started from the fragment so the result arrives in this class's
                            // onActivityResult under CCPaymentActivity.activityRequestCode.
                            startActivityForResult(intent, CCPaymentActivity.activityRequestCode)
                        } else {
                            // Without a redirect, "PAID" shows the result dialog and logs success;
                            // any other status logs failure, closes the dialog and shows a fixed
                            // error toast.
                            if (it.status == "PAID") {
                                layoutPayment.visibility = View.GONE
                                val textCampign = it.textCampign ?: ""
                                if (reqPaymentPpob.namaProduk != "PBB" && reqPaymentPpob.namaProduk != "RESIDENTIAL") {
                                    PaymentSuccessDialog.newInstance(
                                        childFragmentManager,
                                        textCampign,
                                        it.transactionNo,
                                        icon,
                                        it.token,
                                        it.transactionDate,
                                        reqPaymentPpob,
                                        customerName,
                                        favoriteOn
                                    )
                                } else {
                                    PaymentStatusDialog.show(
                                        childFragmentManager,
                                        textCampign,
                                        PaymentMethod.CREDIT_CARD.method,
                                        it.transactionNo,
                                        icon,
                                        it.token,
                                        it.transactionDate,
                                        reqPaymentPpob,
                                        customerName,
                                        favoriteOn
                                    )
                                }
                                logSuccessTransaction()
                            } else {
                                logFailedTransaction()
                                dismiss()
                                Toasty.error(
                                    requireContext(),
                                    "Transactions using your credit card failed to process",
                                    Toast.LENGTH_LONG,
                                    true
                                ).show()
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Sends a OneKlik payment and calls itself again with the same amount once an OTP has been
     * entered, so one payment may need two or three requests; the first call passes empty otp,
     * transactionId and mssidnId.
     */
    fun payWithOneKlik(xcoIdParam: String, amount: Double, transactionId: String, otp: String, mssidnId: String) {
        val req = ReqTopUpOneKlik(
            xcoIdParam,
            amount,
            reqPaymentPpob.adminFee,
            "PAYMENT Examplepay PPOB",
            otp,
            transactionId,
            "PAYMENT_PPOB",
            "ONE_KLIK",
            ""
        ).apply {
            // The PPOB fields are set after construction because the ReqTopUpOneKlik constructor
            // only takes the payment fields.
            this.merchantId = "6"
            this.idpel = reqPaymentPpob.idpel
            this.kode_produk = reqPaymentPpob.kode_produk
            this.namaProduk = reqPaymentPpob.namaProduk
            this.amount = reqPaymentPpob.amount
            this.ref2 = reqPaymentPpob.ref2
            this.ppobType = reqPaymentPpob.ppobType
            this.periode = reqPaymentPpob.periode
            this.no_hp = reqPaymentPpob.no_hp
            this.provider = reqPaymentPpob.provider
            this.plnProductCode = reqPaymentPpob.plnProductCode
        }
        // Each call, including each OTP retry, creates a new observation of a new request.
        _vmPayment.topUpWithDeviceInfo(req)
            .observe(this, Observer { given ->
                if (given == null) return@Observer
                if (given.status == ApiResponse2.Status2.LOADING) {
                    vProgress.visibility = View.VISIBLE
                    lytPay.visibility = View.GONE
                    vSwpLayout.visibility = View.GONE
                } else if (given.status == ApiResponse2.Status2.ERROR) {
                    vProgress.visibility = View.GONE
                    lytPay.visibility = View.VISIBLE
                    vSwpLayout.visibility = View.VISIBLE

                    if (given.code == "411") {  // OTP required
                        // After an OTP prompt the retry reuses the original transactionId and
                        // mssidnId, adding only the OTP code.
                        OtpDialog2.show(childFragmentManager, false, xcoIdParam, transactionId, mssidnId) { otpCode ->
                            payWithOneKlik(xcoIdParam, amount, transactionId, otpCode, mssidnId)
                        }
                    } else {
                        // Any other error logs the failure event, closes the dialog and notifies
                        // errorCallback.
                        logFailedTransaction()
                        dismiss()
                        Toasty.error(requireContext(), getErrorMessage(given), Toast.LENGTH_LONG, true).show()
                        errorCallback?.invoke(given.message)
                    }
                } else if (given.status == ApiResponse2.Status2.SUCCESS) {
                    vProgress.visibility = View.GONE
                    lytPay.visibility = View.VISIBLE
                    vSwpLayout.visibility = View.VISIBLE

                    given.data?.let { data ->
                        if (data.status == OneKlikTransaction.TransactionStatus.DEVICE_ID_IS_DIFFERENT.status) {
                            val msisdnList = data.msisdnlist
                            if (msisdnList == null) {
                                Toasty.error(requireContext(), getString(R.string.lbl_something_wrong), Toast.LENGTH_LONG, true).show()
                            } else if (msisdnList.size != 0) {
                                // Several numbers registered: let the user pick one
                                val dialog = OneKlikListDialog()
                                // Picking a number opens the OTP prompt and retries with the
                                // server's transactionID, turned into an empty string when null,
                                // and the picked number id.
                                dialog.onSelect = { msisdn ->
                                    selectedMsisdn = msisdn
                                    OtpDialog2.show(childFragmentManager, true, xcoIdParam, data.transactionID, msisdn.msisdnid) { otpCode ->
                                        payWithOneKlik(xcoIdParam, amount, data.transactionID.orEmpty(), otpCode, msisdn.msisdnid)
                                    }
                                }
                                dialog.onAddClick = null
                                dialog.arguments = Bundle().apply {
                                    // The list is stored in the arguments under "list", so it must
                                    // be Serializable.
                                    putSerializable("list", msisdnList as Serializable)
                                }
                                dialog.show(childFragmentManager, "ListOneKlikDialog")
                            } else {
                                dismiss()
                                Toasty.error(requireContext(), getString(R.string.lbl_something_wrong), Toast.LENGTH_LONG, true).show()
                            }
                        } else {
                            // Save Transactions
                            val paymentReq = ReqPaymentPpobOneklik(
                                "",
                                6,
                                "PAYMENT_PPOB",
                                "${PaymentMethod.ONE_KLIK.method}",
                                "${reqPaymentPpob.idpel}",
                                "${reqPaymentPpob.kode_produk}",
                                "${reqPaymentPpob.namaProduk}",
                                reqPaymentPpob.amount,
                                reqPaymentPpob.totalAmount,
                                reqPaymentPpob.adminFee,
                                "${reqPaymentPpob.ref2}",
                                "${reqPaymentPpob.ppobType}",
                                "${reqPaymentPpob.periode}",
                                "${reqPaymentPpob.no_hp}",
                                "${data.transactionID}",
                                "${data.transactionID}",
                                reqPaymentPpob.provider,
                                idpel2 = reqPaymentPpob.idpel2,
                                plnProductCode = reqPaymentPpob.plnProductCode
                            )

                            // Nothing is shown unless a OneKlik account with an xcoid is selected;
                            // the first callback closes this dialog, and the second shows the
                            // result dialog labelled ONE_KLIK and logs success.
                            oneKlikAccount?.xcoid?.let { xcoid ->
                                SuccessDialogOneKlik.showPpobPayment(
                                    paymentReq,
                                    "PAYMENT_PPOB",
                                    xcoid,
                                    data.transactionID,
                                    reqPaymentPpob.ppobType,
                                    childFragmentManager,
                                    {
                                        dismiss()
                                    },
                                    { res ->
                                        val textCampign = res.textCampign ?: ""
                                        if (reqPaymentPpob.namaProduk != "PBB" && reqPaymentPpob.namaProduk != "RESIDENTIAL") {
                                            PaymentSuccessDialog.newInstance(
                                                childFragmentManager,
                                                textCampign,
                                                res.transactionNo,
                                                icon,
                                                res.token,
                                                res.transactionDate,
                                                reqPaymentPpob,
                                                customerName,
                                                favoriteOn
                                            )
                                        } else {
                                            PaymentStatusDialog.show(
                                                childFragmentManager,
                                                textCampign,
                                                PaymentMethod.ONE_KLIK.method,
                                                res.transactionNo,
                                                icon,
                                                res.token,
                                                res.transactionDate,
                                                reqPaymentPpob,
                                                customerName,
                                                favoriteOn
                                            )
                                        }
                                        logSuccessTransaction()
                                    }
                                )
                            }
                        }
                    }
                }
            })
    }

    /**
     * Does nothing until the dashboard load has set user; an email that is null, empty or
     * whitespace leads to a confirm dialog whose positive answer closes this payment dialog,
     * otherwise the add-card dialog opens with the given title.
     */
    fun showAddCard(title: String) {
        if (!::user.isInitialized) return
        if (user.email.isNullOrEmpty() || user.email.isNullOrBlank()) {
            val dialogTitle = getStringRes(requireContext(), R.string.lbl_need_email)
            val content = getStringRes(requireContext(), R.string.info_error_email_empty)
            val positiveText = getStringRes(requireContext(), R.string.lbl_yes)
            val negativeText = getStringRes(requireContext(), R.string.lbl_no)
            val dialog = AppDialog()
            dialog.onPositiveCallback = { dismiss() }
            dialog.onNegativeCallback = {}
            dialog.arguments = Bundle().apply {
                putSerializable("category", AppDialog.DialogCategory.SUCCESS)
                putSerializable("type", AppDialog.DialogType.CONFIRM)
                putString("title", dialogTitle)
                putString("content", content)
                putString("positiveText", positiveText)
                putString("negativeText", negativeText)
            }
            dialog.show(childFragmentManager, "AppDialog")
        } else {
            AddCardDialogFragment().apply {
                // The added card's response comes back through addCardCallback, which opens the
                // card page only when redirect data is present.
                this.onCardSelected = addCardCallback
                this.arguments = Bundle().apply {
                    this.putSerializable("isPay", false)
                    this.putString("title", title)
                }
            }.show(childFragmentManager, "ADD_CC")
        }
    }

    // Debit cards ask for the CVV first; credit cards go straight on.
    fun checkCvv(callback: (Boolean) -> Unit) {
        when (selectedMethod) {
            3 -> {
                selectedDebitCard?.let { account ->
                    CvvDialogFragment().apply {
                        // The CVV is written into the selected debit card object, so the following
                        // payWithCard reads it from account.cvv.
                        this.onCvvEntered = { cvv ->
                            selectedDebitCard!!.cvv = cvv
                            callback(false)
                        }
                        this.arguments = Bundle().apply {
                            this.putSerializable("account", account)
                        }
                    }.show(childFragmentManager, "DIALOG_CVV")
                }
            }
            4 -> {
                callback(true)
            }
        }
    }

    /**
     * Sorts cards by looking up the first six digits of accountNumber in the bank.json asset and
     * comparing its sub_card_type1 with type; a type other than DEBIT or CREDIT, or an empty
     * input, yields an empty list.
     */
    fun filterCardsByType(account: List<CreditCardAccount>, type: String): List<CreditCardAccount> {

        val listCc: ArrayList<CreditCardAccount> = ArrayList<CreditCardAccount>()
        if (account.size > 0) {

            val requestInflater: LayoutInflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            for (cc in account) {
                try {
                    val binCode: String = cc.accountNumber.substring(0, 6)
                    // The asset is read and parsed again for every card in the list.
                    val json = JSONObject(readAssetJson("bank.json"))
                    if (json.getJSONObject(binCode) != null) {

                        val cardType = json.getJSONObject(binCode).getString("sub_card_type1")

                        if (type == "DEBIT") {
                            if (cardType == "DEBIT") {
                                listCc.add(cc)
                            }
                        } else if (type == "CREDIT") {
                            if (cardType == "CREDIT") {
                                listCc.add(cc)
                            }
                        }

                    }
                } catch (ex: Exception) {

                    // Any failure, such as a number shorter than six characters or a prefix
                    // missing from the asset, which makes getJSONObject throw, puts the card in
                    // the credit list only; for example an unknown prefix "123456" lands under
                    // CREDIT and never under DEBIT.
                    if (type == "CREDIT") {
                        listCc.add(cc)
                    }

                }
            }
        }
        return listCc
    }

    /**
     * Always logs the generic "failed_transaction" event, then a per-type event; ppobType must
     * match the keys exactly, spaces included as in "TV KABEL", and an unlisted type logs only the
     * generic event.
     */
    fun logFailedTransaction() {
        Timber.d("log failed ${reqPaymentPpob.ppobType}")
        mFirebaseAnalytics.logEvent("failed_transaction", null)
        var event = ""
        when (reqPaymentPpob.ppobType) {
            "PULSA" -> {
                event = ("pulsa_payment_failed")
            }
            "PAKET_DATA" -> {
                event = "paket_data_payment_failed"
            }
            "PULSA_PASC" -> {
                event = ("pulsa_pasca_payment_failed")
            }
            "TELKOM" -> {
                event = ("telkom_payment_failed")
            }
            "TV KABEL" -> {
                event = ("cable_tv_payment_failed")
            }
            "BPJS" -> {
                event = ("bpjs_payment_failed")
            }
            "GAME ONLINE" -> {
                event = ("game_payment_failed")
            }
            "PDAM" -> {
                event = ("pdam_payment_failed")
            }
            "PLNPASC" -> {
                event = ("pln_pasca_payment_failed")
            }
            "PLNPRA" -> {
                event = ("pln_pra_payment_failed")
            }
            "RESIDENTIAL" -> {
                event = ("residential_payment_failed")
            }
            "PBB" -> {
                event = ("pbb_payment_failed")
            }
        }
        Timber.d("failed event name $event")
        if (event.isNotBlank()) {
            mFirebaseAnalytics.logEvent(event, null)
        }
    }

    /**
     * Mirrors logFailedTransaction with success events; it is called on the card, OneKlik and
     * card-redirect paths, not on the wallet and e-money path.
     */
    fun logSuccessTransaction() {
        Timber.d("log success ${reqPaymentPpob.ppobType}")
        mFirebaseAnalytics.logEvent("success_transaction", null)
        var event = ""
        when (reqPaymentPpob.ppobType) {
            "PULSA" -> {
                event = ("pulsa_payment_success")
            }
            "PAKET_DATA" -> {
                event = "paket_data_payment_success"
            }
            "PULSA_PASC" -> {
                event = ("pulsa_pasca_payment_success")
            }
            "TELKOM" -> {
                event = ("telkom_payment_success")
            }
            "TV KABEL" -> {
                event = ("cable_tv_payment_success")
            }
            "BPJS" -> {
                event = ("bpjs_payment_success")
            }
            "GAME ONLINE" -> {
                event = ("game_payment_success")
            }
            "PDAM" -> {
                event = ("pdam_payment_success")
            }
            "PLNPASC" -> {
                event = ("pln_pasca_payment_success")
            }
            "PLNPRA" -> {
                event = ("pln_pra_payment_success")
            }
            "RESIDENTIAL" -> {
                event = ("residential_payment_success")
            }
            "PBB" -> {
                event = ("pbb_payment_success")
            }
        }

        Timber.d("event name $event")
        if (event.isNotBlank()) {
            mFirebaseAnalytics.logEvent(event, null)
        }
    }

    /**
     * Dispatches on the request code: card payment result, added card, OneKlik registration, or
     * top-up; unmatched codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("requestCode $requestCode")

        if (requestCode == CCPaymentActivity.activityRequestCode) { // credit card payment
            Timber.d("CC_PAYMENT_REQUEST_CODE")
            if (resultCode == Activity.RESULT_OK) {
                // An OK result has to carry a CCPaymentResponse under "data", since the cast is to
                // a non-null type.
                val resultData = data?.getSerializableExtra("data") as CCPaymentActivity.CCPaymentResponse
                if (resultData.status == "00") {
                    resultData.let {
                        // This is the CcRedirectUrl that payWithCard stored as "additionalData"
                        // when it started the card page.
                        val additionalData = data?.getSerializableExtra("additionalData") as CcRedirectUrl
                        layoutPayment.visibility = View.GONE
                        var textCampign = additionalData.textCampign ?: ""
                        var token = ""

                        // The message may be JSON with "token" and "textCampign"; any parse
                        // failure keeps the empty token and the campaign text from additionalData,
                        // and a missing "token" key also skips the campaign read.
                        try {
                            val messageJson = JSONObject(it.message)

                            if (messageJson.getString("token") != null) {
                                token = messageJson.getString("token")
                            }
                            if (messageJson.getString("textCampign") != null) {
                                textCampign = messageJson.getString("textCampign")
                            }
                        } catch (e: Exception) {
                        }
                        if (reqPaymentPpob.namaProduk != "PBB" && reqPaymentPpob.namaProduk != "RESIDENTIAL") {
                            // Built by hand with arguments instead of newInstance; the expiry
                            // comes from the fresh instance's expiredDate, and the token parsed
                            // from the message is used.
                            val successDialog = PaymentSuccessDialog()
                            val bundle = Bundle()
                            bundle.putString("campaign", textCampign)
                            bundle.putString("expired", successDialog.expiredDate)
                            bundle.putString("reffNumber", additionalData.transactionNo)
                            bundle.putInt("icon", icon)
                            bundle.putString("token", token)
                            bundle.putString("transactionDate", additionalData.transactionDate)
                            bundle.putSerializable("reqPaymentPpob", reqPaymentPpob)
                            bundle.putString("customerName", customerName)
                            bundle.putBoolean("favoriteOn", favoriteOn)
                            successDialog.arguments = bundle
                            successDialog.show(childFragmentManager, "")
                        } else {
                            val statusDialog = PaymentStatusDialog()
                            val bundle = Bundle()
                            bundle.putString("campaign", textCampign)
                            bundle.putString("paymentMethod", PaymentMethod.CREDIT_CARD.method)
                            bundle.putString("reffNumber", additionalData.transactionNo)
                            bundle.putInt("icon", icon)
                            // The status dialog takes the token from additionalData rather than
                            // the one parsed from the message.
                            bundle.putString("token", additionalData.token)
                            bundle.putString("transactionDate", additionalData.transactionDate)
                            bundle.putSerializable("reqPaymentPpob", reqPaymentPpob)
                            bundle.putString("customerName", customerName)
                            bundle.putBoolean("favoriteOn", favoriteOn)
                            statusDialog.arguments = bundle
                            statusDialog.show(childFragmentManager, "DIALOG_PAYMENT_STATUS")
                        }

                        logSuccessTransaction()
                    }
                } else {
                    Toasty.error(requireContext(), getString(R.string.info_error_payment), Toast.LENGTH_LONG, true).show()
                    logFailedTransaction()
                }

            } else {
                logFailedTransaction()
                Toasty.error(requireContext(), getString(R.string.info_error_payment), Toast.LENGTH_LONG, true).show()

            }
        } else if (requestCode == CCPaymentActivity.getFragmentRequestCode()) { // add credit card
            Timber.d("addcc")
            if (resultCode == Activity.RESULT_OK) {
                val resultData = data?.getSerializableExtra("data") as CCPaymentActivity.CCPaymentResponse
                // After a successfully added card, the main view model's account key is reset and
                // setupView reloads the card lists.
                if (resultData.status == "00") {

                    _vmMain.resetAccountKey()

                    Toasty.success(requireContext(), getString(R.string.info_success_add_cc), Toast.LENGTH_LONG, true).show()
                    setupView()
                } else {
                    Toasty.error(requireContext(), getString(R.string.info_error_add_cc), Toast.LENGTH_LONG, true).show()
                }
            } else {

                Timber.d("ERR:75")
                Toasty.error(requireContext(), getString(R.string.info_error_payment_cc), Toast.LENGTH_LONG, true).show()
            }
        } else if (requestCode == BCAOneClickActivity.getRequestCode()) { // OneKlik registration
            if (resultCode == Activity.RESULT_OK) {
                // A new OneKlik account or a completed top-up only needs the lists and balance
                // reloaded.
                setupView()
            }
        } else if (requestCode == TopUpActivity2.REQUEST_TOP_UP) { // top up
            if (resultCode == Activity.RESULT_OK) {
                setupView()
            }
        }
    }

    /**
     * Resets every method container to the unselected border, then highlights the one for
     * selectedMethod; padding is saved and reapplied because setting a background drawable
     * replaces the view's padding.
     */
    fun showSelectedWallet() {
        val bayarPadL = bayarindContainer.paddingLeft
        val bayarPadT = bayarindContainer.paddingTop
        val bayarPadR = bayarindContainer.paddingRight
        val bayarPadB = bayarindContainer.paddingBottom
        bayarindContainer.background = getDrawableCompat(requireContext(), R.drawable.border_unselected_payement_method)
        bayarindContainer.setPadding(bayarPadL, bayarPadT, bayarPadR, bayarPadB)

        val oneKlikPadL = oneClickContainer.paddingLeft
        val oneKlikPadT = oneClickContainer.paddingTop
        val oneKlikPadR = oneClickContainer.paddingRight
        val oneKlikPadB = oneClickContainer.paddingBottom
        oneClickContainer.background = getDrawableCompat(requireContext(), R.drawable.border_unselected_payement_method)
        oneClickContainer.setPadding(oneKlikPadL, oneKlikPadT, oneKlikPadR, oneKlikPadB)

        val debitPadL = debitCardContainer.paddingLeft
        val debitPadT = debitCardContainer.paddingTop
        val debitPadR = debitCardContainer.paddingRight
        val debitPadB = debitCardContainer.paddingBottom
        debitCardContainer.background = getDrawableCompat(requireContext(), R.drawable.border_unselected_payement_method)
        debitCardContainer.setPadding(debitPadL, debitPadT, debitPadR, debitPadB)

        val creditPadL = creditCardContainer.paddingLeft
        val creditPadT = creditCardContainer.paddingTop
        val creditPadR = creditCardContainer.paddingRight
        val creditPadB = creditCardContainer.paddingBottom
        creditCardContainer.background = getDrawableCompat(requireContext(), R.drawable.border_unselected_payement_method)
        creditCardContainer.setPadding(creditPadL, creditPadT, creditPadR, creditPadB)

        val emoneyPadL = cardEmoneyContainer.paddingLeft
        val emoneyPadT = cardEmoneyContainer.paddingTop
        val emoneyPadR = cardEmoneyContainer.paddingRight
        val emoneyPadB = cardEmoneyContainer.paddingBottom
        cardEmoneyContainer.background = getDrawableCompat(requireContext(), R.drawable.border_unselected_payement_method)
        cardEmoneyContainer.setPadding(emoneyPadL, emoneyPadT, emoneyPadR, emoneyPadB)

        val shopeePadL = containerShopePay.paddingLeft
        val shopeePadT = containerShopePay.paddingTop
        val shopeePadR = containerShopePay.paddingRight
        val shopeePadB = containerShopePay.paddingBottom
        containerShopePay.background = App.context.getDrawable(R.drawable.border_transaparent)
        containerShopePay.setPadding(shopeePadL, shopeePadT, shopeePadR, shopeePadB)
        // The second e-money container reuses the first one's padding values.
        containerLinkAja.background = App.context.getDrawable(R.drawable.border_transaparent)
        containerLinkAja.setPadding(shopeePadL, shopeePadT, shopeePadR, shopeePadB)

        // Adapters may not be initialized yet
        try {
            // Pushes the current code into each adapter so its rows can draw their own selection;
            // a failure, such as an adapter not yet assigned, is ignored.
            oneKlikAdapter.selectionState = selectedMethod
            oneKlikAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
        }
        try {
            debitAdapter.selectionState = selectedMethod
            debitAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
        }
        try {
            ccAdapter.selectionState = selectedMethod
            ccAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
        }

        // The button is re-enabled first so that moving away from an unaffordable wallet selection
        // restores it.
        vBtnPay.alpha = 1.0F
        vBtnPay.isEnabled = true

        when (selectedMethod) {
            1 -> {
                mFirebaseAnalytics.logEvent("click_payment_method_kas_bayarind", null)
                bayarindContainer.background = App.context.getDrawable(R.drawable.border_selected_payement_method)
                bayarindContainer.setPadding(bayarPadL, bayarPadT, bayarPadR, bayarPadB)

                // With balance 20000.0 and totalAmount 25000.0 the wallet choice dims and disables
                // pay; switching to method 4 re-enables it through the reset above.
                if (balance < reqPaymentPpob.totalAmount) {
                    vBtnPay.alpha = 0.5F
                    vBtnPay.isEnabled = false
                } else {
                    vBtnPay.alpha = 1.0F
                    vBtnPay.isEnabled = true
                }
            }
            2 -> {
                mFirebaseAnalytics.logEvent("click_payment_method_oneklik", null)
                oneClickContainer.background = App.context.getDrawable(R.drawable.border_selected_payement_method)
                oneClickContainer.setPadding(oneKlikPadL, oneKlikPadT, oneKlikPadR, oneKlikPadB)
            }
            3 -> {
                mFirebaseAnalytics.logEvent("click_payment_method_debit", null)
                debitCardContainer.background = App.context.getDrawable(R.drawable.border_selected_payement_method)
                debitCardContainer.setPadding(debitPadL, debitPadT, debitPadR, debitPadB)
            }
            4 -> {
                mFirebaseAnalytics.logEvent("click_payment_method_credit", null)
                creditCardContainer.background = App.context.getDrawable(R.drawable.border_selected_payement_method)
                creditCardContainer.setPadding(creditPadL, creditPadT, creditPadR, creditPadB)
            }
            // Both e-money codes highlight the shared e-money container and then mark their own
            // option with the primary border.
            5 -> {
                cardEmoneyContainer.background = getDrawableCompat(requireContext(), R.drawable.border_selected_payement_method)
                cardEmoneyContainer.setPadding(emoneyPadL, emoneyPadT, emoneyPadR, emoneyPadB)

                containerShopePay.background = App.context.getDrawable(R.drawable.border_primary)
                containerShopePay.setPadding(shopeePadL, shopeePadT, shopeePadR, shopeePadB)
            }
            6 -> {
                cardEmoneyContainer.background = getDrawableCompat(requireContext(), R.drawable.border_selected_payement_method)
                cardEmoneyContainer.setPadding(emoneyPadL, emoneyPadT, emoneyPadR, emoneyPadB)

                containerLinkAja.background = App.context.getDrawable(R.drawable.border_primary)
                containerLinkAja.setPadding(shopeePadL, shopeePadT, shopeePadR, shopeePadB)
            }
        }

        Timber.d("showSelectedWallet:${selectedMethod}")
    }
}
