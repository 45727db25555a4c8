/*
 * A payment-method picker that lets the user choose among a stored-balance wallet, one-click bank
 * accounts, debit cards, credit cards and a pay-later membership limit, and returns the choice to
 * the calling activity through setResult and finish. onCreate and onResume both run init, which
 * gets the view models, reads the label and amount extras and calls setupViews. setupViews
 * subscribes to the profile, membership, one-click account, saved-card and dashboard LiveData and
 * wires every button. The shared field paymentMethodType holds the current choice: adapter taps
 * and the profile observer set it, updateSelection redraws the borders and the pay button from it,
 * and the pay button reads it to build the result Intent. Adding a card, adding a one-click
 * account or topping up opens another activity, and a successful result comes back through
 * onActivityResult and usually reloads everything with setupViews.
 */
package net.velrolia.ewallet.ui.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.firebase.analytics.FirebaseAnalytics

import org.json.JSONException
import org.json.JSONObject

import app.util.ViewIds
import app.util.formatPrice
import app.util.getStringRes
import app.util.nullToEmpty
import app.util.readAssetJson
import app.util.showAccentDialog
import app.util.showDialogWithDefaults
import app.util.showInfoDialog
import app.payment.support.BankCode
import app.payment.support.CardType
import app.model.CreditCardAccount
import app.model.User
import app.model.WalletAccount
import app.net.model.ApiResponse2
import app.model.response.ResAccountOneClick
import app.model.response.ResPaymentCreditCard
import app.core.SessionManager
import app.model.types.MerchantStatus
import app.model.types.PaymentMethod
import app.ui.LockScreenActivity
import app.ui.creditcard.CreditCardFragment
import app.ui.dialog.AlertDialogs
import app.ui.dialog.AlertDialogs.AlertStyle
import app.ui.dialog.AlertDialogs.AlertType
import app.ui.dialog.CvvDialogFragment
import app.dashboard.MainViewModel
import app.membership.MembershipViewModel
import app.payment.callbacks.NoOpCallback2
import app.payment.callbacks.PaymentViewModel
import app.payment.callbacks.SelectPayment2ProfileCallback
import app.more.SessionViewModel

import net.velrolia.ewallet.App
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading
import net.velrolia.ewallet.ui.more.UpgradeAccountActivity
import net.velrolia.ewallet.ui.oneclick.BCAOneKlikActivity
import net.velrolia.ewallet.ui.topup.TopUpActivity2
import timber.log.Timber
import androidx.lifecycle.ViewModelProviders

/**
 * Callers get back a result Intent with "paymentMethod" and "wallet" extras. Every path except the
 * pay-later card also adds "isActiveUser".
 */
class SelectPaymentActivity2 : LockScreenActivity() {

    /**
     * All four view models are assigned in init, so none of them may be touched before onCreate
     * has run init. _vm supplies the one-click accounts and saved cards, and it issues a new
     * transaction id.
     */
    lateinit var _vm: PaymentViewModel
    lateinit var _vmProfile: SessionViewModel
    lateinit var _vmMembership: MembershipViewModel
    lateinit var _vmMain: MainViewModel
    /**
     * The dashboard observer is the only place that sets user. The pay button (types 1 and 2) and
     * requestAddCard check ::user.isInitialized and do nothing until that data has arrived.
     */
    lateinit var user: User
    lateinit var paymentLabel: String
    /**
     * Amount to pay, read from the launching Intent with 0.0 as the default. It is compared with
     * the wallet balance to show the low-balance note and to disable the pay button.
     */
    var paymentLabelAmount: Double = 0.0
    /**
     * Stays null until the profile loads successfully. While it is null, tapping pay with type 1
     * does nothing, and updateSelection leaves the button enabled.
     */
    var bayarindWallet: WalletAccount? = null
    // 1 = Bayarind wallet, 2 = OneKlik, 3 = debit card, 4 = credit card
    var paymentMethodType = 1

    /**
     * Assigned only inside the success branches of the one-click and card observers. Each success
     * builds a new adapter, so the outlined row is forgotten whenever the lists reload.
     */
    lateinit var oneKlikAdapter: OneKlikAdapter
    lateinit var ccAdapter: CardAdapter
    lateinit var debitAdapter: CardAdapter
    /**
     * The last item picked in each list. The adapter callbacks set it together with
     * paymentMethodType, and the pay button reads it into the "wallet" extra. Picking from another
     * list does not clear the earlier pick.
     */
    var oneKlikAccount: ResAccountOneClick? = null
    var selectedCreditCard: CreditCardAccount? = null
    var selectedDebitCard: CreditCardAccount? = null
    lateinit var mFirebaseAnalytics: FirebaseAnalytics




    companion object {
        /**
         * Starts the picker with request code 88, so the calling activity handles the outcome in
         * its own onActivityResult. The label and amount travel as the "paymentLabel" and
         * "paymentLabelAmount" extras, which init reads back.
         */
        fun start(
            activity: Activity,
            paymentLabel: String,
            paymentLabelAmount: Double

        ) {
            val intent = Intent(activity, SelectPaymentActivity2::class.java)
            intent.putExtra("paymentLabel", paymentLabel)
            intent.putExtra("paymentLabelAmount", paymentLabelAmount)
            activity.startActivityForResult(intent, 88)
        }
    }

    fun setV(view: View) {}

    /**
     * Logs a screen-view analytics event and then runs init. onResume calls init as well, so a
     * fresh launch runs init and setupViews twice, once here and once right after in onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_payment2)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        val bundle = Bundle()
        bundle.putString(
            FirebaseAnalytics.Param.SCREEN_NAME,
            "Payment Method"
        )
        bundle.putString(
            FirebaseAnalytics.Param.SCREEN_CLASS,
            "Payment Method Class"
        )
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        init()
    }

    /**
     * Runs init every time the screen returns to the foreground. Balances, cards and one-click
     * accounts reload, and the profile observer resets the selection to type 1.
     */
    override fun onResume() {
        super.onResume()
        init()
    }

    /**
     * Passed to the add-card dialog in requestAddCard. It acts only when the response has both a
     * redirect URL and redirect data: it shows an info dialog and opens CCPaymentActivity, whose
     * outcome comes back to onActivityResult under CCPaymentActivity.activityRequestCode. If
     * either value is null, nothing happens.
     */
    val addCcCallback: (ResPaymentCreditCard) -> Unit = { res ->
        val redirectUrl = res.redirectURL
        val redirectData = res.redirectData
        if (redirectUrl != null && redirectData != null) {
            showInfoDialog()
            CCPaymentActivity.startFromActivity(this, redirectUrl, redirectData)
        }
    }

    /**
     * Chooses a branch by request code: the card-registration page, code 89, the one-click
     * enrolment started with code 90, and top-up. A successful card addition, one-click enrolment
     * or top-up calls setupViews so the lists and the balance reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CCPaymentActivity.activityRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                val response: CCPaymentActivity.CCPaymentResponse =
                    data?.getSerializableExtra("data") as CCPaymentActivity.CCPaymentResponse
                // Only the status string "00" counts as a card added: it resets the main account
                // key, shows the success dialog and reloads the views. Any other status shows the
                // add-card error. A result code other than RESULT_OK shows the payment error text
                // instead.
                if (response.status == "00") {
                    _vmMain.resetAccountKey()
                    showAccentDialog(getString(R.string.lbl_success), getString(
                            R.string.info_success_add_cc
                        )
                    )
                    setupViews()
                } else {
                    showDialogWithDefaults(getString(R.string.lbl_opps_sorry),
                        getString(R.string.info_error_add_cc)
                    )
                }
            } else {
                showDialogWithDefaults(getString(R.string.lbl_opps_sorry),
                    getString(R.string.info_error_payment_cc)
                )
            }
        } else if(requestCode == 89) {
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK under code 89 asks the payment view model for a new transaction id.
                // Any other result shows the add-card error text.
                _vm.newTransactionId()
            }
            else{
                showDialogWithDefaults(getString(R.string.lbl_opps),
                    getString(R.string.info_error_add_cc)
                )
            }
        }else if (requestCode == 90){
            if (resultCode == Activity.RESULT_OK) {
                // Code 90 comes from the vAddOneKlik button, and a successful result reloads the
                // views so the new one-click account appears.
                setupViews()
            }
        }
        else if (requestCode == TopUpActivity2.REQUEST_TOP_UP){
            if (resultCode == Activity.RESULT_OK) {
                setupViews()

            }
        }

    }

    /**
     * ViewModelProviders.of(this) returns the same instance for this activity on each call, so the
     * repeated init calls from onResume reuse the existing view models instead of creating new
     * ones.
     */
    fun init() {

        _vm = ViewModelProviders.of(this).get(
            PaymentViewModel::class.java
        )

        _vmProfile = ViewModelProviders.of(this).get(
            SessionViewModel::class.java
        )


        _vmMembership =
            ViewModelProviders.of(this).get(
                MembershipViewModel::class.java
            )



        _vmMain = ViewModelProviders.of(this).get(
            MainViewModel::class.java
        )



        // The extras are read again on every init. With no amount extra, paymentLabelAmount
        // becomes 0.0, the amount label is not filled, and the low-balance checks pass for any
        // balance of zero or more.
        paymentLabel = nullToEmpty(intent.getStringExtra("paymentLabel"))
        paymentLabelAmount = intent.getDoubleExtra("paymentLabelAmount", 0.0)

        setupViews()
    }

    /**
     * Called from init, from pull-to-refresh and after a successful card, one-click or top-up
     * result. The order of responses matters in two places: a profile success forces the selection
     * back to type 1, and the dashboard response must arrive before pay works for types 1 and 2.
     */
    fun setupViews() {
        findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener { super.onBackPressed() }

        findViewById<AppCompatTextView>(ViewIds.lblPaymentLabel).text = paymentLabel
        // The amount label is written only for positive amounts, so a zero amount leaves the
        // label's earlier text in place.
        if (paymentLabelAmount > 0) {
            findViewById<AppCompatTextView>(ViewIds.lblPaymentAmount).text = formatPrice(paymentLabelAmount, "Rp")
        }


        // On success, builds bayarindWallet from the profile balance and point balance plus the
        // session phone number, then sets paymentMethodType back to 1. Any profile reload
        // therefore discards a card or one-click choice made earlier.
        _vmProfile.loadProfile().observe(this, Observer { res ->
            when (res?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    res.data?.let {
                        findViewById<AppCompatTextView>(ViewIds.vBalanceBayarind).text = formatPrice(it.balance, "Rp")
                        bayarindWallet = WalletAccount(
                            noHp = SessionManager.instance.noHp,
                            noRekening = "",
                            namaRekening = "",
                            walletId = "",
                            balance = it.balance,
                            pinStatus = true,
                            pointBalance = it.pointBalance
                        )
                        paymentMethodType = 1
                        updateSelection()
                        findViewById<CardView>(ViewIds.cardBayarind).setOnClickListener {
                            paymentMethodType = 1
                            updateSelection()
                        }

                        // The low-balance note is hidden first and shown again only when the
                        // balance is below the amount. Example: a balance of 50000 against an
                        // amount of 75000 shows the note, and updateSelection dims the pay button
                        // to alpha 0.5 and disables it.
                        findViewById<AppCompatTextView>(ViewIds.vLowBalance).visibility = View.GONE

                        if (it.balance < paymentLabelAmount) {
                            findViewById<AppCompatTextView>(ViewIds.vLowBalance).visibility = View.VISIBLE
                        }
                        updateSelection()
                    }
                }
                else -> {

                }
            }
        })

        //check apakah punya akun tok tok
        _vmMembership.loadMembershipDetail("c05CSmxmdmlUeGtXdkFnYlAzYTJnQT09")
            .observe(this, Observer { res ->

                when (res?.status) {
                    // On success, the card and its spinner are hidden first. The card is shown
                    // again only when the first membership entry has a non-null indodanaLimit. An
                    // empty contents list makes get(0) throw, and the catch keeps the card hidden.
                    ApiResponse2.Status2.SUCCESS -> {
                        findViewById<CardView>(ViewIds.cardToktok).visibility= View.GONE
                        findViewById<RelativeLayout>(ViewIds.vLoadingTokTok).visibility = View.GONE
                        res.data?.let {

                            try {
                                val membershipModel =
                                    it.contents!!.get(0)!!
                                if (membershipModel.indodanaLimit != null) {

                                    findViewById<CardView>(ViewIds.cardToktok).visibility = View.VISIBLE
                                    findViewById<LinearLayout>(ViewIds.lytTokTok).visibility = View.VISIBLE
                                    findViewById<AppCompatTextView>(ViewIds.vBalanceToktok).text = formatPrice(
                                        membershipModel.indodanaLimit!!.limit_balance,
                                        "Rp"
                                    )

                                    // The pay-later wallet uses the limit balance as its balance
                                    // and memberId as its account number. Its account name is
                                    // memberName, or empty when that is null, and its point
                                    // balance is zero.
                                    var tokTokWallet = WalletAccount(
                                        noHp = SessionManager.instance.noHp,
                                        balance = membershipModel.indodanaLimit!!.limit_balance,
                                        namaRekening = membershipModel.memberName.orEmpty(),
                                        noRekening = membershipModel.memberId,
                                        walletId = "",
                                        pinStatus = true,
                                        pointBalance = 0.0
                                    )

                                    // Tapping this card finishes the screen at once with
                                    // TOK_TOK_PAY_LATER. It skips the pay button, the balance
                                    // check and the isActiveUser extra that the other options
                                    // send.
                                    findViewById<CardView>(ViewIds.cardToktok).setOnClickListener {
                                        val returnIntent = Intent()
                                        returnIntent.putExtra("paymentMethod",
                                            PaymentMethod.TOK_TOK_PAY_LATER
                                        )

                                        returnIntent.putExtra("wallet", tokTokWallet)

                                        setResult(Activity.RESULT_OK, returnIntent)
                                        finish()
                                    }
                                }

                            } catch (e: IndexOutOfBoundsException) {
                                findViewById<CardView>(ViewIds.cardToktok).visibility = View.GONE
                                findViewById<RelativeLayout>(ViewIds.vLoadingTokTok).visibility = View.GONE
                            }

                        }

                    }
                    ApiResponse2.Status2.ERROR -> {
                        findViewById<CardView>(ViewIds.cardToktok).visibility = View.GONE
                    }
                    // While loading, the card is visible with only its spinner showing. The
                    // content layout stays hidden until the success branch decides what to show.
                    ApiResponse2.Status2.LOADING -> {
                        findViewById<CardView>(ViewIds.cardToktok).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(ViewIds.vLoadingTokTok).visibility = View.VISIBLE
                        findViewById<LinearLayout>(ViewIds.lytTokTok).visibility = View.GONE
                    }
                    else -> { }
                }
            })

        // getTransactionHistory delivers the list of one-click accounts here. On success the list
        // is copied into a new ArrayList for OneKlikAdapter, which starts with the current
        // paymentMethodType as its selection state. Picking a row stores the account and switches
        // to type 2.
        _vm.getTransactionHistory().observe(this, Observer {res ->
            when(res?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    res.data?.let {list ->
                    findViewById<RecyclerView>(ViewIds.recyclerViewOneklik).visibility = View.VISIBLE
                    findViewById<BayarindLoading>(ViewIds.progressBarOneKlik).visibility = View.GONE
                    val newList = ArrayList<ResAccountOneClick>()
                    newList.addAll(list)
                    oneKlikAdapter = OneKlikAdapter(App.context, paymentMethodType!!, newList, onSelected = {
                        oneKlikAccount = it
                        paymentMethodType = 2
                        updateSelection()

                    })
                        findViewById<RecyclerView>(ViewIds.recyclerViewOneklik).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL,false)
                        findViewById<RecyclerView>(ViewIds.recyclerViewOneklik).adapter = oneKlikAdapter
                    }

                    // An empty or null list hides the one-click list view, so the section shows
                    // only its header and the add button.
                    if (res.data.isNullOrEmpty()){
                        findViewById<RecyclerView>(ViewIds.recyclerViewOneklik).visibility = View.GONE
                    }
                }
                ApiResponse2.Status2.ERROR -> {
                    Timber.d("ERROR ${res.message}")
                    findViewById<RecyclerView>(ViewIds.recyclerViewOneklik).visibility = View.GONE
                    findViewById<BayarindLoading>(ViewIds.progressBarOneKlik).visibility = View.GONE
                }
                ApiResponse2.Status2.LOADING -> {
                    findViewById<BayarindLoading>(ViewIds.progressBarOneKlik).visibility = View.VISIBLE
                }
                else -> { }
            }
        })


        // On success, filterCards splits the saved cards into a credit list and a debit list, each
        // shown by its own CardAdapter. Picking a debit row sets type 3, and picking a credit row
        // sets type 4.
        _vm.getPaymentMethods().observe(this, Observer {res->

            when(res?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    findViewById<BayarindLoading>(ViewIds.progressBarDebit).visibility = View.GONE
                    findViewById<BayarindLoading>(ViewIds.progressBarCC).visibility = View.GONE
                    findViewById<RecyclerView>(ViewIds.rcDebit).visibility = View.VISIBLE
                    findViewById<RecyclerView>(ViewIds.rcCredit).visibility = View.VISIBLE
                    res.data?.let { list ->
                        // Sample test cards, not used further
                        val dummyList = mutableListOf(
                            CreditCardAccount("1", "081234567890", "4111111111111111", "Test User", "", 12L, "", "",
                                "", "Test User", "4111111111111111", "", "", "", true),
                            CreditCardAccount("1", "081234567890", "5500000000000004", "Test User", "", 12L, "", "", "",
                                "Test User", "5500000000000004", "", "", "", true),
                            CreditCardAccount("1", "081234567890", "4760850000000004", "Test User", "", 12L, "", "", "",
                                "Test User", "4760850000000004", "", "", "", true),
                            CreditCardAccount("1", "081234567890", "4765630000000004", "Test User", "", 12L, "", "", "",
                                "Test User", "4765630000000004", "", "", "", true),
                            CreditCardAccount("1", "081234567890", "340000000000009", "Test User", "", 12L, "", "", "",
                                "Test User", "340000000000009", "", "", "", true)
                        )
                        //set credit
                        val listCredit = filterCards(list, "CREDIT")

                        //set debit
                        val listDebit = filterCards(list, "DEBIT")

                        // isCredit is false here, so this adapter outlines its chosen row only
                        // while selectionState is 3.
                        debitAdapter = CardAdapter(false, paymentMethodType!!, listDebit, onSelected = {
                            selectedDebitCard = it
                            paymentMethodType = 3
                            updateSelection()
                        })

                        ccAdapter = CardAdapter(isCredit = true, selectionState = paymentMethodType!!, cards = listCredit, onSelected = {
                            selectedCreditCard = it
                            paymentMethodType = 4
                            updateSelection()
                        })

                        findViewById<RecyclerView>(ViewIds.rcDebit).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL,false)
                        findViewById<RecyclerView>(ViewIds.rcDebit).adapter = debitAdapter

                        findViewById<RecyclerView>(ViewIds.rcCredit).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL,false)
                        findViewById<RecyclerView>(ViewIds.rcCredit).adapter = ccAdapter
                    }
                }
                ApiResponse2.Status2.ERROR -> {
                    findViewById<BayarindLoading>(ViewIds.progressBarDebit).visibility = View.GONE
                    findViewById<BayarindLoading>(ViewIds.progressBarCC).visibility = View.GONE
                    findViewById<RecyclerView>(ViewIds.rcDebit).visibility = View.GONE
                    findViewById<RecyclerView>(ViewIds.rcCredit).visibility = View.GONE
                }
                ApiResponse2.Status2.LOADING -> {
                    findViewById<BayarindLoading>(ViewIds.progressBarDebit).visibility = View.VISIBLE
                    findViewById<BayarindLoading>(ViewIds.progressBarCC).visibility = View.VISIBLE
                    findViewById<RecyclerView>(ViewIds.rcDebit).visibility = View.GONE
                    findViewById<RecyclerView>(ViewIds.rcCredit).visibility = View.GONE
                }
                else -> { }
            }
        })

        // Stops the pull-to-refresh spinner and stores the user. user.status later decides
        // isActiveUser for types 1 and 2 and which dialog requestAddCard shows.
        _vmMain.getDashboardLiveData().observe(this, Observer { res->
            when(res?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    findViewById<SwipeRefreshLayout>(ViewIds.vSwpLayout).isRefreshing = false
                    res.data?.let {


                            user = it


                    }
                }
                ApiResponse2.Status2.ERROR -> {
                    findViewById<SwipeRefreshLayout>(ViewIds.vSwpLayout).isRefreshing = false
                }
                else -> { }
            }
        })


        // Pull-to-refresh reruns setupViews, which fetches all five sources again and resets the
        // selection to type 1 once the profile arrives.
        findViewById<SwipeRefreshLayout>(ViewIds.vSwpLayout).setOnRefreshListener {
            setupViews()
        }
        // Both add buttons log an analytics event and go through requestAddCard. The title string
        // is passed on to the add-card dialog.
        findViewById<AppCompatTextView>(ViewIds.vAddDebit).setOnClickListener{
            mFirebaseAnalytics.logEvent("click_add_debit_from_payment_method", null)
            requestAddCard("Debit")
        }
        findViewById<AppCompatTextView>(ViewIds.vAddCC).setOnClickListener{
            mFirebaseAnalytics.logEvent("click_add_cc_from_payment_method", null)
            requestAddCard("Credit")
        }

        // Opens the one-click enrolment screen with type 0 and an empty "xcoId". It uses request
        // code 90, so a successful result reloads the views.
        findViewById<AppCompatTextView>(ViewIds.vAddOneKlik).setOnClickListener {
            mFirebaseAnalytics.logEvent("click_add_oneklik_from_payment_method", null)
            val intent = Intent(this, BCAOneKlikActivity::class.java)
            intent.putExtra("type", 0)
            intent.putExtra("xcoId", "")
            startActivityForResult(intent, 90)
            overridePendingTransition(
                R.anim.enter,
                R.anim.exit
            )
        }

        // when (true) runs the first branch whose condition holds, checked from top to bottom. A
        // type below 1 and any type above 4 both end in a select-method dialog. Types 1 to 4 each
        // fill the result Intent before calling setResult and finish.
        findViewById<AppCompatButton>(ViewIds.vBtnPay).setOnClickListener {
            when (true) {

                (paymentMethodType!! < 1) -> {
                    showDialogWithDefaults(getString(R.string.lbl_oops),
                        getString(R.string.lbl_please_select_payment_method)
                    )
                }

                (paymentMethodType == 1) -> {
                    if (!::user.isInitialized) return@setOnClickListener


                    // If the wallet is still null, this branch does nothing. A balance below the
                    // amount shows the insufficient-balance dialog: 75000 needed with 50000 held
                    // stops here, while a balance of exactly 75000 passes, since the check is
                    // strictly less-than.
                    bayarindWallet?.let {
                        when (true) {
                            (it.balance < paymentLabelAmount) -> {
                                showDialogWithDefaults(getString(R.string.lbl_opps),
                                    getString(R.string.info_balance_not_enought))
                            }
                            else -> {
                                val returnIntent = Intent()
                                returnIntent.putExtra("paymentMethod", PaymentMethod.WALLET)
                                returnIntent.putExtra("wallet", bayarindWallet)
                                returnIntent.putExtra("isActiveUser", user.status == MerchantStatus.ACTIVATED)
                                setResult(Activity.RESULT_OK, returnIntent)
                                finish()
                            }
                        }
                    }
                }

                (paymentMethodType == 2) -> {
                    // Sends oneKlikAccount, which the same adapter callback that switched to type
                    // 2 also set. isActiveUser is true only for an ACTIVATED user.
                    if (!::user.isInitialized) return@setOnClickListener
                    val returnIntent = Intent()
                    returnIntent.putExtra("paymentMethod",
                        PaymentMethod.ONE_KLIK
                    )
                    returnIntent.putExtra("wallet", oneKlikAccount)
                    returnIntent.putExtra("isActiveUser", user.status == MerchantStatus.ACTIVATED)

                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                }

                (paymentMethodType == 3) -> {
                    // Both card types go through verifyCard and are sent as
                    // PaymentMethod.CREDIT_CARD. verifyCard supplies isActiveUser: false for the
                    // debit path and true for the credit path.
                    verifyCard {
                        val returnIntent = Intent()
                        returnIntent.putExtra("paymentMethod",
                            PaymentMethod.CREDIT_CARD
                        )
                        returnIntent.putExtra("wallet", selectedDebitCard)
                        returnIntent.putExtra("isActiveUser", false)

                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()
                    }

                }

                (paymentMethodType == 4) -> {
                    verifyCard {
                        val returnIntent = Intent()
                        returnIntent.putExtra("paymentMethod",
                            PaymentMethod.CREDIT_CARD
                        )
                        returnIntent.putExtra("wallet", selectedCreditCard)
                        returnIntent.putExtra("isActiveUser", it)

                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()
                    }
                }
                else -> {
                    showDialogWithDefaults(getString(R.string.lbl_oops), "Please select payment method")
                }
            }
        }

        // Opens top-up with "back" set to true. A RESULT_OK under REQUEST_TOP_UP reloads the
        // views, so the new balance and the low-balance check are refreshed.
        findViewById<AppCompatImageView>(ViewIds.vTopUp).setOnClickListener {
            mFirebaseAnalytics.logEvent("click_topupbayarind_from_payment_method", null)
            val intent= Intent(this, TopUpActivity2::class.java)
            intent.putExtra("back", true)
            startActivityForResult(intent, TopUpActivity2.REQUEST_TOP_UP)
        }

    }

    /**
     * Adding a card needs three things: a loaded user, a non-blank email and an account status
     * that allows it. Only ACTIVATED users reach the add-card dialog, whose response goes to
     * addCcCallback.
     */
    fun requestAddCard(title:String) {
        var emailNotEmpty = true
        if (!::user.isInitialized) return
        val user = user

        if (user.email.isNullOrBlank()) {
            emailNotEmpty = false
        }

        // A null or blank email takes the else branch: a confirm dialog whose yes action is
        // SelectPayment2ProfileCallback and whose no action is NoOpCallback2. With an email,
        // REGISTERED users get an info dialog that opens the upgrade screen, ON_PROCCESS users get
        // an info dialog with no action, and any other status gets nothing.
        when (true) {
            emailNotEmpty -> {
                when(user.status) {
                    MerchantStatus.ACTIVATED -> {
                        CreditCardFragment.showAddCardDialog(title,supportFragmentManager, addCcCallback)
                    }
                    MerchantStatus.REGISTERED -> {
                        AlertDialogs.openDialog(AlertType.INFO,
                            AlertStyle.DEFAULT,
                            getString(R.string.lbl_info),
                            getString(R.string.lbl_info_status_upgrade),
                            supportFragmentManager, {
                                UpgradeAccountActivity.startUpgradeAccountNew(this)
                            })
                    }
                    MerchantStatus.ON_PROCCESS -> {
                        AlertDialogs.openDialog(AlertType.INFO,
                            AlertStyle.DEFAULT,
                            getString(R.string.lbl_info),
                            getString(R.string.lbl_info_status_verifikasi),
                            supportFragmentManager, { })
                    }
                    else -> { }
                }
            }
            else -> {
                AlertDialogs.openDialogWithCancel(AlertType.SUCCESS,
                    AlertStyle.CONFIRM,
                    getStringRes(this, R.string.lbl_need_email),
                    getStringRes(this, R.string.info_error_email_empty),
                    getStringRes(this, R.string.lbl_yes),
                    getStringRes(this, R.string.lbl_no),
                    supportFragmentManager,
                    SelectPayment2ProfileCallback(
                        this
                    ), NoOpCallback2
                )
            }
        }
    }

    /**
     * Runs the last step before a card result is sent and passes the isActiveUser value to
     * callback. For a debit card (type 3) it asks for the CVV, stores it on selectedDebitCard and
     * calls back with false; if no debit card is selected, nothing happens. For a credit card
     * (type 4) it calls back with true at once, with no CVV prompt. Other types never call back.
     */
    fun verifyCard(callback: (isActiveUser:Boolean)->Unit) {
        when (paymentMethodType) {
            3 -> {
                selectedDebitCard?.let {
                    CvvDialogFragment.showCvvDialog(it, supportFragmentManager) { cvv ->
                        selectedDebitCard!!.cvv = cvv
                        callback(false)
                    }
                }
            }
            4 -> {
                callback(true)
            }
            else -> {
            }
        }
    }


    /**
     * Shows saved debit or credit cards. A row is outlined only when it is selectedPosition and
     * selectionState matches this adapter's kind: 4 for credit, 3 for debit. Choosing another
     * method changes selectionState, which clears the outline but keeps the chosen row.
     */
    class CardAdapter(
        val isCredit:Boolean,
        var selectionState: Int,
        val cards: List<CreditCardAccount>,
        val onSelected: (it: CreditCardAccount) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * -1 means no row has been chosen. The value belongs to this adapter instance, so
         * replacing the adapter in setupViews resets it.
         */
        var selectedPosition = -1
        class CardViewHolder(itemView: View):
            androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView){
            val bankLogo: ImageView = itemView.findViewById(R.id.vLogoBank)
            val nameText: TextView = itemView.findViewById(R.id.vName)
            val numberText: TextView = itemView.findViewById(R.id.vNoRek)
            val cardLogo:ImageView = itemView.findViewById(R.id.vLogoCC)
            val cardButton:CardView = itemView.findViewById(R.id.btnDebit)
            val contentCard:LinearLayout = itemView.findViewById(R.id.contentCard)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The debit adapter, the credit adapter and OneKlikAdapter all inflate the same row
            // layout, row_payment_debit2.
            val cardView = LayoutInflater.from(parent.context).inflate(R.layout.row_payment_debit2, parent, false)
            return CardViewHolder(cardView)
        }

        override fun getItemCount(): Int {
            return cards.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val card = cards[position]

            (holder as CardViewHolder).nameText.text = card.cardName
            holder.numberText.text = card.cardNumber
            // A view keeps only one click listener, so this one is replaced by the listener set
            // further down. That later listener also records the position and refreshes the list.
            holder.cardButton.setOnClickListener {
                onSelected(card)
            }

            // The card logo comes from the card number. This when has no else, so its six cases
            // are every CardType value, and a new CardType value will not compile here until it is
            // given a drawable.
            holder.cardLogo.setImageResource(
                when(CardType.fromCardNumber(card.cardNumber)) {
                    CardType.UNKNOWN -> R.drawable.bt_ic_unknown
                    CardType.VISA -> R.drawable.ic_bank_visa
                    CardType.MASTERCARD -> R.drawable.ic_bank_mastercard
                    CardType.AMERICAN_EXPRESS -> R.drawable.ic_bank_americanexpress
                    CardType.JCB -> R.drawable.ic_bank_jcb
                    CardType.GPN -> R.drawable.gpn
                }
            )


            try {

                // bank.json is read and parsed again for every bound row. The first six characters
                // of accountNumber are the lookup key; if that key is absent, getJSONObject throws
                // JSONException, which is caught and leaves the bank logo unchanged.
                val json = readAssetJson("bank.json")
                val obj = JSONObject(json)
                val first = card.accountNumber.take(6)

                if (obj.getJSONObject(first) !== null) {
                    val bankId = obj.getJSONObject(first).getString("bank_id")

                    holder.bankLogo.setImageResource(
                        when(BankCode.fromBankId(bankId).ordinal) {
                            0 -> R.drawable.bt_ic_unknown
                            1 -> R.drawable.ic_bank_aeon
                            2 -> R.drawable.ic_bank_americanexpress
                            3 -> R.drawable.ic_bank_dbs
                            4 -> R.drawable.ic_bank_arthagraha
                            5 -> R.drawable.bt_ic_unknown
                            6 -> R.drawable.ic_bank_bukopin
                            7 -> R.drawable.ic_bank_bca
                            8 -> R.drawable.ic_bank_cimb
                            9 -> R.drawable.ic_bank_danamon
                            10 -> R.drawable.bt_ic_unknown
                            11 -> R.drawable.ic_bank_mandiri
                            12 -> R.drawable.ic_bank_mega
                            13 -> R.drawable.ic_bank_mnc
                            14 -> R.drawable.ic_bank_bni
                            15 -> R.drawable.ic_bank_bni
                            16 -> R.drawable.ic_bank_ocbc
                            17 -> R.drawable.ic_bank_bankofchina
                            18 -> R.drawable.ic_bank_panin
                            19 -> R.drawable.ic_bank_permata_
                            20 -> R.drawable.ic_bank_qnb_
                            21 -> R.drawable.ic_bank_bri
                            22 -> R.drawable.ic_bank_btn
                            23 -> R.drawable.ic_bank_jenius
                            24 -> R.drawable.ic_bank_uob
                            25 -> R.drawable.ic_bank_citibank
                            26 -> R.drawable.ic_bank_hsbc
                            27 -> R.drawable.bt_ic_unknown
                            28 -> R.drawable.bank_ekonomi
                            29 -> R.drawable.bank_icbc
                            30 -> R.drawable.bt_ic_unknown
                            31 -> R.drawable.bank_nusantara_parahyangan
                            32 -> R.drawable.bt_ic_unknown
                            33 -> R.drawable.ic_bank_sinarmas
                            34 -> R.drawable.bt_ic_unknown
                            35 -> R.drawable.bt_ic_unknown
                            36 -> R.drawable.ic_bank_shinhan
                            37 -> R.drawable.bank_standard
                            38 -> R.drawable.bt_ic_unknown
                            39 -> R.drawable.ic_bank_danamon
                            40 -> R.drawable.ic_bank_citibank
                            41 -> R.drawable.ic_bank_bni
                            42 -> R.drawable.ic_bank_mandiri
                            43 -> R.drawable.ic_bank_cimb
                            44 -> R.drawable.ic_bank_bri
                            45 -> R.drawable.ic_bank_bni
                            46 -> R.drawable.bt_ic_unknown
                            47 -> R.drawable.ic_bank_nobu
                            48 -> R.drawable.ic_bank_bukopin
                            49 -> R.drawable.ic_bank_nobu
                            50 -> R.drawable.ic_bank_bca
                            51 -> R.drawable.ic_bank_danamon
                            52 -> R.drawable.ic_bank_citibank
                            53 -> R.drawable.ic_bank_mnc
                            54 -> R.drawable.ic_bank_commonwealthbank
                            55 -> R.drawable.artajasa
                            else -> throw NoWhenBranchMatchedException()
                        }
                    )
                }

            } catch (e: JSONException) {
            }

            // A tap sets selectionState to 2 and calls onSelected. The activity callback then runs
            // updateSelection, which overwrites selectionState with 3 or 4 and notifies before
            // this listener's own notifyDataSetChanged. Example: tapping debit row 1 leaves
            // selectedPosition 1 and selectionState 3, so row 1 is outlined on rebind.
            holder.cardButton.setOnClickListener {
                selectedPosition = position
                selectionState = 2
                onSelected(cards[position])
                notifyDataSetChanged()
            }

            // Padding is read before setBackground and applied again afterwards, because a
            // background drawable with its own padding can replace the view's padding. Without
            // this, a row would change size when it is outlined.
            val paddingLeft = holder.contentCard.paddingLeft
            val paddingTop = holder.contentCard.paddingTop
            val paddingRight = holder.contentCard.paddingRight
            val paddingBottom = holder.contentCard.paddingBottom

            if(position == selectedPosition) {
                if(isCredit) {
                    if (selectionState == 4) {
                        holder.contentCard.setBackground(
                            ContextCompat.getDrawable(
                                App.context,
                                R.drawable.border_primary
                            )
                        );
                        holder.contentCard.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    } else {
                        holder.contentCard.setBackground(
                            ContextCompat.getDrawable(
                                App.context,
                                R.drawable.border_transaparent
                            )
                        );
                        holder.contentCard.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    }
                } else {
                    if(selectionState == 3) {
                        holder.contentCard.setBackground(ContextCompat.getDrawable(App.context, R.drawable.border_primary));
                        holder.contentCard.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    } else {
                        holder.contentCard.setBackground(ContextCompat.getDrawable(App.context, R.drawable.border_transaparent));
                        holder.contentCard.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    }
                }
            } else {
                holder.contentCard.setBackground(ContextCompat.getDrawable(App.context, R.drawable.border_transaparent));
                holder.contentCard.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }


        }
    }

    /**
     * Lists one-click accounts with a fixed pair of logos and each account's maximum limit. A row
     * is outlined only when it is selectedPosition and selectionState is 2, which is the value
     * updateSelection sets for this option.
     */
    class OneKlikAdapter(
        var context: Context,
        var selectionState: Int,
        val accounts: ArrayList<ResAccountOneClick>,
        val onSelected: (it: ResAccountOneClick) -> Unit
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        class OneKlikViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val bankLogo: ImageView = itemView.findViewById(R.id.vLogoBank)
            val nameText: TextView = itemView.findViewById(R.id.vName)
            val numberText: TextView = itemView.findViewById(R.id.vNoRek)
            val cardLogo: ImageView = itemView.findViewById(R.id.vLogoCC)
            val cardButton: CardView = itemView.findViewById(R.id.btnDebit)
            val contentCard: LinearLayout = itemView.findViewById(R.id.contentCard)
            val limitLayout: LinearLayout = itemView.findViewById(R.id.lnyLimit)
            val limitText: TextView = itemView.findViewById(R.id.txvLimit)

        }

        var selectedPosition = -1
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val cardView = LayoutInflater.from(parent.context).inflate(R.layout.row_payment_debit2, parent, false)
            return OneKlikViewHolder(cardView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val account = accounts[position]
            (holder as OneKlikViewHolder).nameText.visibility = View.GONE
            holder.numberText.text = account.credentialNumber
            holder.contentCard.setBackground(null)

            holder.limitLayout.visibility = View.VISIBLE
            holder.limitText.setText(formatPrice(account.maxLimit, "Rp"))

            holder.bankLogo.setImageResource(R.drawable.oneklik_logo)
            holder.cardLogo.setImageResource(R.drawable.ic_bank_bca)
            // Same tap sequence as CardAdapter. Here the value 2 already matches this adapter's
            // outlined state, and updateSelection sets it to 2 again through paymentMethodType.
            holder.cardButton.setOnClickListener {
                selectedPosition = position
                selectionState = 2
                onSelected(accounts[position])
                notifyDataSetChanged()
            }
            val paddingLeft = holder.contentCard.paddingLeft
            val paddingTop = holder.contentCard.paddingTop
            val paddingRight = holder.contentCard.paddingRight
            val paddingBottom = holder.contentCard.paddingBottom
            if (position == selectedPosition) {
                if (selectionState == 2) {
                    holder.contentCard.background =
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.border_primary
                        )
                    holder.contentCard.setPadding(
                        paddingLeft,
                        paddingTop,
                        paddingRight,
                        paddingBottom
                    )
                } else {
                    holder.contentCard.background =
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.border_transaparent
                        )
                    holder.contentCard.setPadding(
                        paddingLeft,
                        paddingTop,
                        paddingRight,
                        paddingBottom
                    )
                }
            } else {
                holder.contentCard.background =
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.border_transaparent
                    )
                holder.contentCard.setPadding(
                    paddingLeft,
                    paddingTop,
                    paddingRight,
                    paddingBottom
                )
            }
        }

        override fun getItemCount(): Int {
            return accounts.size
        }
    }

    /**
     * Builds the list for one kind by looking up each card's first six account-number characters
     * in bank.json and keeping the card when its sub_card_type1 equals cardType. An empty input
     * gives an empty list, and a cardType other than "DEBIT" or "CREDIT" also gives an empty list.
     * Example: a card whose entry says "DEBIT" goes only into the debit list.
     */
    fun filterCards(list: List<CreditCardAccount>, cardType:String):MutableList<CreditCardAccount> {
        var resultList = mutableListOf<CreditCardAccount>()
        if (list.size > 0) {
            var inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            list.forEach {
                try {

                    // substring throws StringIndexOutOfBoundsException for an account number
                    // shorter than six characters. The catch below handles it, and such a card
                    // counts as a credit card.
                    var paymentId = it.accountNumber.substring(0, 6)

                    // The asset file is read and parsed once for each card, so the work grows with
                    // the number of saved cards.
                    var obj = JSONObject(readAssetJson("bank.json"))

                if(obj.getJSONObject(paymentId) !== null) {
                    var subCardType = obj.getJSONObject(paymentId).getString("sub_card_type1")

                    if (cardType == "DEBIT") {
                        if(subCardType == "DEBIT") {
                            resultList.add(it)
                        }
                    } else if (cardType == "CREDIT") {
                        if(subCardType == "CREDIT") {
                            resultList.add(it)
                        }
                    }
                }


                } catch (e: Exception) {
                    // Cards whose BIN cannot be resolved are treated as credit cards
                    if (cardType == "CREDIT") {
                        resultList.add(it)
                    }
                }

            }
        }
        return resultList
    }

    /**
     * Redraws the selection from paymentMethodType. All four containers get the unselected border,
     * the adapters get the new state, and the pay button is enabled; then only the chosen
     * container gets the selected border. For type 1, the button is dimmed and disabled when the
     * wallet balance is below the amount.
     */
    fun updateSelection() {

        // Each container's padding is saved before its background changes and applied again
        // afterwards, for the same reason as in the adapters. The saved values are reused when the
        // selected border is applied below.
        var bayarindContainerPaddingLeft =
            findViewById<LinearLayout>(ViewIds.bayarindContainer).getPaddingLeft()
        var bayarindContainerPaddingRight =
            findViewById<LinearLayout>(ViewIds.bayarindContainer).getPaddingRight()
        var bayarindContainerPaddingTop =
            findViewById<LinearLayout>(ViewIds.bayarindContainer).getPaddingTop()
        var bayarindContainerPaddingBottom =
            findViewById<LinearLayout>(ViewIds.bayarindContainer).getPaddingBottom()

        findViewById<LinearLayout>(ViewIds.bayarindContainer).setBackground(
            getDrawable(R.drawable.border_unselected_payement_method)
        );
        findViewById<LinearLayout>(ViewIds.bayarindContainer).setPadding(
            bayarindContainerPaddingLeft,
            bayarindContainerPaddingTop,
            bayarindContainerPaddingRight,
            bayarindContainerPaddingBottom
        );

        var oneClickContainerPaddingLeft =
            findViewById<LinearLayout>(ViewIds.oneClickContainer).getPaddingLeft()
        var oneClickContainerPaddingRight =
            findViewById<LinearLayout>(ViewIds.oneClickContainer).getPaddingRight()
        var oneClickContainerPaddingTop =
            findViewById<LinearLayout>(ViewIds.oneClickContainer).getPaddingTop()
        var oneClickContainerPaddingBottom =
            findViewById<LinearLayout>(ViewIds.oneClickContainer).getPaddingBottom()

        findViewById<LinearLayout>(ViewIds.oneClickContainer).setBackground(
            getDrawable(R.drawable.border_unselected_payement_method)
        );
        findViewById<LinearLayout>(ViewIds.oneClickContainer).setPadding(
            oneClickContainerPaddingLeft,
            oneClickContainerPaddingTop,
            oneClickContainerPaddingRight,
            oneClickContainerPaddingBottom
        );

        var debitCardContainerPaddingLeft =
            findViewById<LinearLayout>(ViewIds.debitCardContainer).getPaddingLeft()
        var debitCardContainerPaddingRight =
            findViewById<LinearLayout>(ViewIds.debitCardContainer).getPaddingRight()
        var debitCardContainerPaddingTop =
            findViewById<LinearLayout>(ViewIds.debitCardContainer).getPaddingTop()
        var debitCardContainerPaddingBottom =
            findViewById<LinearLayout>(ViewIds.debitCardContainer).getPaddingBottom()

        findViewById<LinearLayout>(ViewIds.debitCardContainer).setBackground(
            getDrawable(R.drawable.border_unselected_payement_method)
        );
        findViewById<LinearLayout>(ViewIds.debitCardContainer).setPadding(
            debitCardContainerPaddingLeft,
            debitCardContainerPaddingTop,
            debitCardContainerPaddingRight,
            debitCardContainerPaddingBottom
        );

        var creditCardContainerPaddingLeft =
            findViewById<LinearLayout>(ViewIds.creditCardContainer).getPaddingLeft()
        var creditCardContainerPaddingRight =
            findViewById<LinearLayout>(ViewIds.creditCardContainer).getPaddingRight()
        var creditCardContainerPaddingTop =
            findViewById<LinearLayout>(ViewIds.creditCardContainer).getPaddingTop()
        var creditCardContainerPaddingBottom =
            findViewById<LinearLayout>(ViewIds.creditCardContainer).getPaddingBottom()

        findViewById<LinearLayout>(ViewIds.creditCardContainer).setBackground(
            getDrawable(R.drawable.border_unselected_payement_method)
        );
        findViewById<LinearLayout>(ViewIds.creditCardContainer).setPadding(
            creditCardContainerPaddingLeft,
            creditCardContainerPaddingTop,
            creditCardContainerPaddingRight,
            creditCardContainerPaddingBottom
        );


        // The adapters may not be initialized yet
        try {
            // Giving each adapter the new paymentMethodType is what clears the other lists'
            // outlines. Example: after a credit card (4) is picked, the one-click adapter sees 4
            // instead of 2 and draws its chosen row with a transparent border.
            oneKlikAdapter.selectionState = paymentMethodType!!
            oneKlikAdapter.notifyDataSetChanged()
        } catch (e: Exception) {

        }

        try {
            debitAdapter.selectionState = paymentMethodType!!
            debitAdapter.notifyDataSetChanged()
        } catch (e: Exception) {

        }

        try {
            ccAdapter.selectionState = paymentMethodType!!
            ccAdapter.notifyDataSetChanged()
        } catch (e: Exception) {

        }

        // Because the button is enabled here first, only the type 1 branch can leave it disabled.
        // Choosing any other method always makes it tappable again.
        findViewById<AppCompatButton>(ViewIds.vBtnPay).setAlpha(1f)
        findViewById<AppCompatButton>(ViewIds.vBtnPay).setEnabled(true)

        when (paymentMethodType){
            1 -> {

                // An analytics event is logged on every call with this type, including calls from
                // the profile observer, not only when the user taps.
                mFirebaseAnalytics.logEvent("click_payment_method_kas_bayarind", null)
                findViewById<LinearLayout>(ViewIds.bayarindContainer).setBackground(
                    ContextCompat.getDrawable(App.context,R.drawable.border_selected_payement_method)
                );
                findViewById<LinearLayout>(ViewIds.bayarindContainer).setPadding(
                    bayarindContainerPaddingLeft,
                    bayarindContainerPaddingTop,
                    bayarindContainerPaddingRight,
                    bayarindContainerPaddingBottom
                );
                // With no wallet loaded yet, the button stays enabled, and the pay handler then
                // does nothing for type 1.
                bayarindWallet?.let {
                    if (it.balance < paymentLabelAmount) {
                        findViewById<AppCompatButton>(ViewIds.vBtnPay).setAlpha(0.5f)
                        findViewById<AppCompatButton>(ViewIds.vBtnPay).setEnabled(false)
                    } else {
                        findViewById<AppCompatButton>(ViewIds.vBtnPay).setAlpha(1f)
                        findViewById<AppCompatButton>(ViewIds.vBtnPay).setEnabled(true)
                    }

                }

            }
            2 -> {
                mFirebaseAnalytics.logEvent("click_payment_method_oneklik", null)
                findViewById<LinearLayout>(ViewIds.oneClickContainer).setBackground(
                    ContextCompat.getDrawable(App.context,R.drawable.border_selected_payement_method)
                );
                findViewById<LinearLayout>(ViewIds.oneClickContainer).setPadding(
                    oneClickContainerPaddingLeft,
                    oneClickContainerPaddingTop,
                    oneClickContainerPaddingRight,
                    oneClickContainerPaddingBottom
                );
            }
            3 -> {
                mFirebaseAnalytics.logEvent("click_payment_method_debit", null)
                findViewById<LinearLayout>(ViewIds.debitCardContainer).setBackground(
                    ContextCompat.getDrawable(App.context,R.drawable.border_selected_payement_method)
                );
                findViewById<LinearLayout>(ViewIds.debitCardContainer).setPadding(
                    debitCardContainerPaddingLeft,
                    debitCardContainerPaddingTop,
                    debitCardContainerPaddingRight,
                    debitCardContainerPaddingBottom
                );
            }
            4 -> {
                mFirebaseAnalytics.logEvent("click_payment_method_credit", null)
                findViewById<LinearLayout>(ViewIds.creditCardContainer).setBackground(
                    ContextCompat.getDrawable(App.context,R.drawable.border_selected_payement_method)
                );
                findViewById<LinearLayout>(ViewIds.creditCardContainer).setPadding(
                    creditCardContainerPaddingLeft,
                    creditCardContainerPaddingTop,
                    creditCardContainerPaddingRight,
                    creditCardContainerPaddingBottom
                );
            }
            else -> {
            }
        }
    }


}
