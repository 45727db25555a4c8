/*
 * Lets the user pick how to pay for a membership and returns the choice to the calling activity as
 * an OK result with "paymentMethod" and "wallet" extras. onCreate reads the "data" extra and init
 * fetches the view models; bindListeners then subscribes to the transaction status, and
 * onPaymentMethodsLoaded uses that result to show the wallet, card and one-click sections it
 * allows and to subscribe to each section's own data. The companion functions take the activity as
 * a parameter and write straight into its views and its lateinit fields user and cardRow. Every
 * subscription goes through tracked, so each call to bindListeners first drops the earlier
 * observers before adding fresh ones. Adding a card or a one-click account depends on user having
 * been loaded and on that user's status.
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
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.formatPrice
import app.util.getStringRes
import app.model.Balance
import app.model.CreditCardAccount
import app.model.User
import app.model.WalletAccount
import app.net.model.ApiResponse2
import app.model.response.PaymentMembership
import app.model.response.ResAccountOneClick
import app.model.response.ResPaymentCreditCard
import app.util.readAssetJson
import app.core.SessionManager
import app.util.showAccentDialog
import app.util.showDialogWithDefaults
import app.util.showInfoDialog
import app.payment.support.BankCode
import app.payment.support.CardType
import app.model.types.MerchantStatus
import app.model.types.PaymentMethod
import app.ui.LockScreenActivity
import app.ui.creditcard.CreditCardFragment
import app.dashboard.MainViewModel
import app.ui.dialog.AlertDialogs
import app.ui.dialog.AlertDialogs.AlertStyle
import app.ui.dialog.AlertDialogs.AlertType
import app.membership.MembershipViewModel
import app.payment.callbacks.NoOpLambda
import app.payment.callbacks.PaymentViewModel
import app.payment.callbacks.ProfileOpenLambda
import app.more.SessionViewModel
import kotlinx.android.synthetic.main.activity_select_payment_membership.*
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.more.UpgradeAccountActivity
import net.velrolia.ewallet.ui.oneclick.BCAOneKlikActivity
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Holds the view models, the loaded user and the observer bookkeeping that the companion handlers
 * read and write through the activity reference they receive.
 */
class SelectPaymentMembershipActivity : LockScreenActivity() {


    lateinit var paymentViewModel: PaymentViewModel
    lateinit var profileViewModel: SessionViewModel
    lateinit var mainViewModel: MainViewModel
    lateinit var user: User
    /**
     * Scratch slot that onCardsLoaded overwrites with each newly inflated row before filling it
     * and adding it to a container, so it only ever holds the last row built.
     */
    lateinit var cardRow: View
    /**
     * The "data" extra from the starting Intent, passed to getTransactionStatus on every bind; it
     * is the empty string until onCreate sets it.
     */
    var intentData: String=""
    /**
     * Every LiveData subscribed through tracked, so bindListeners can remove this activity's
     * observers from all of them before subscribing again; without it each refresh or resume would
     * stack one more observer and every handler would run once per stacked copy.
     */
    private val observedData = mutableListOf<LiveData<*>>()

    /**
     * Records the LiveData and returns it unchanged so the caller can chain observe; the nested
     * subscriptions made in onPaymentMethodsLoaded go through here too and are cleared on the next
     * bind.
     */
    private fun <T> tracked(data: LiveData<T>): LiveData<T> {
        observedData.add(data)
        return data
    }

    /**
     * Takes a View only so it fits the toolbar click listener through ::navigateBack; it goes
     * straight to the superclass back handling.
     */
    private fun navigateBack(view: View) {
        super.onBackPressed()
    }

    /**
     * Drops and re-creates all subscriptions and click handlers. It runs from init on create and
     * on every resume, from the swipe refresh, and after a successful result for request code 75
     * or 90, so it has to stay safe to call repeatedly.
     */
    fun bindListeners() {
        // Observers are removed first and the list is cleared, so it only ever holds the
        // subscriptions from the current bind.
        observedData.forEach { it.removeObservers(this) }
        observedData.clear()
        vToolbar.navigationIcon = getDrawable(R.drawable.ic_arrow_back_white_18dp)
        vToolbar.setNavigationOnClickListener(::navigateBack)

        // Top of the data chain: a SUCCESS here decides which sections appear and starts their own
        // loads.
        tracked(paymentViewModel.getTransactionStatus(intentData)).observe(this, { onPaymentMethodsLoaded(this, it) })

        // Supplies user; a SUCCESS or ERROR from this feed is also what ends the swipe refresh
        // indicator.
        tracked(mainViewModel.getDashboardLiveData()).observe(this, { onUserDataLoaded(this, it) })


        // A pull to refresh rebinds everything, which removes and re-creates every observer,
        // nested ones included.
        vSwpLayout.setOnRefreshListener { bindListeners() }

        vAddDebit.setOnClickListener { onDebitAddClicked(this, it) }
        vAddCC.setOnClickListener { onCreditAddClicked(this, it) }


        vAddOneKlik.setOnClickListener { onOneKlikAddClicked(this, it) }
    }

    /**
     * Called from both onCreate and onResume, so on first start bindListeners runs twice in a row
     * and the second run removes the observers of the first.
     */
    fun init() {
        // ViewModelProviders returns the same instances for this activity on each call, so
        // repeated init calls reuse the view models instead of replacing them.
        val factory = ViewModelProviders.of(this)
        paymentViewModel = factory.get(PaymentViewModel::class.java)
        profileViewModel = factory.get(SessionViewModel::class.java)
        val membershipViewModel = factory.get(MembershipViewModel::class.java)
        mainViewModel = factory.get(MainViewModel::class.java)


        bindListeners()
    }

    /**
     * Handles request codes 75, 89 and 90; any other code only reaches the superclass. Because
     * results are delivered before onResume, a successful 75 or 90 leads to bindListeners running
     * here and again from onResume.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 75) {
            if (resultCode == Activity.RESULT_OK) {
                // Expects an OK result to carry a CCPaymentActivity.CCPaymentResponse under
                // "data"; the non-null cast requires it to be there.
                val result = data?.getSerializableExtra("data") as CCPaymentActivity.CCPaymentResponse
                // Status "00" takes the success path: the account key is reset, a success dialog
                // shows and the lists are rebound; any other status shows the add-card error text.
                if (result.status == "00") {
                    mainViewModel.resetAccountKey()
                    showAccentDialog(getString(R.string.lbl_success), getString(R.string.info_success_add_cc))
                    bindListeners()
                } else {
                    this@SelectPaymentMembershipActivity.showDialogWithDefaults(getString(R.string.lbl_opps_sorry),
                        getString(R.string.info_error_add_cc)
                    )
                }
            } else {
                // A non-OK result for 75 shows the card payment error text rather than the
                // add-card one.
                this@SelectPaymentMembershipActivity.showDialogWithDefaults(getString(R.string.lbl_opps_sorry),
                    getString(R.string.info_error_payment_cc)
                )
            }
        } else if (requestCode == 89) {
            if (resultCode == Activity.RESULT_OK) {
                // For 89 an OK result only asks for a new transaction id; nothing is rebound here.
                paymentViewModel.newTransactionId()
            } else {
                this@SelectPaymentMembershipActivity.showDialogWithDefaults(getString(R.string.lbl_opps),
                    getString(R.string.info_error_add_cc)
                )
            }
        } else if (requestCode == 90) {
            // Only an OK result from the add screen rebinds; a cancelled add leaves the screen as
            // it is.
            if (resultCode == Activity.RESULT_OK) {
                // Refresh data
                bindListeners()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_payment_membership)
        // The !! requires the starting Intent to carry extras; a missing "data" key falls back to
        // the empty string.
        intentData = intent.extras!!.getString("data", "")
        init()
    }

    override fun onResume() {
        super.onResume()
        // Runs init again on every resume, which rebinds and reloads all the data whenever the
        // screen returns to the foreground.
        init()
    }

    /**
     * Passed to CreditCardFragment.showAddCardDialog; when the response has both a redirect URL
     * and redirect data it shows the info dialog and opens CCPaymentActivity with them, and if
     * either is null it does nothing.
     */
    val redirectCallback: (redirectInformationResponse: ResPaymentCreditCard) -> Unit =
        {redirectInformationResponse ->
            val redirectUrl = redirectInformationResponse.redirectURL
            val redirectData = redirectInformationResponse.redirectData
            if (redirectUrl != null && redirectData != null) {
                this@SelectPaymentMembershipActivity.showInfoDialog()
                CCPaymentActivity.startFromActivity(
                    this@SelectPaymentMembershipActivity, redirectUrl,
                    redirectData
                )
            }
        }

    /**
     * Shared by the debit and credit add buttons; title is "Debit" or "Credit" and is only
     * forwarded to the add-card dialog.
     */
    fun startAddPaymentMethod(title: String) {
        if (!::user.isInitialized) return
        // An empty or blank email blocks adding: a confirm dialog offers to open the profile
        // through ProfileOpenLambda, and answering no does nothing.
        if (user.email.isNullOrEmpty() || user.email.isNullOrBlank()) {
            AlertDialogs.openDialogWithCancel(
                AlertType.SUCCESS, AlertStyle.CONFIRM,
                getStringRes(this, R.string.lbl_need_email),
                getStringRes(this, R.string.info_error_email_empty),
                getStringRes(this, R.string.lbl_yes), getStringRes(this, R.string.lbl_no),
                supportFragmentManager,
                ProfileOpenLambda(this), NoOpLambda
            )
        } else {
            // Only ACTIVATED users reach the add-card dialog; REGISTERED users are offered the
            // upgrade screen, ON_PROCCESS users get an info message whose button does nothing, and
            // any other status is ignored without feedback.
            when(user.status) {
                MerchantStatus.ACTIVATED -> {
                    CreditCardFragment.showAddCardDialog(title, supportFragmentManager, redirectCallback)
                }
                MerchantStatus.REGISTERED -> {
                    val title = getString(R.string.lbl_info)
                    val msg = getString(R.string.lbl_info_status_upgrade)
                    AlertDialogs.openDialog(AlertType.INFO, AlertStyle.DEFAULT, title, msg, supportFragmentManager){
                        UpgradeAccountActivity.startUpgradeAccountNew(this)
                    }
                }
                MerchantStatus.ON_PROCCESS -> {
                    val title = getString(R.string.lbl_info)
                    val msg = getString(R.string.lbl_info_status_verifikasi)
                    AlertDialogs.openDialog(AlertType.INFO, AlertStyle.DEFAULT, title, msg, supportFragmentManager){

                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Adapter over a fixed list with no update method, so new data needs a new adapter, which
     * onOneKlikAccountsLoaded creates on each SUCCESS.
     */
    class OneKlikAccountAdapter(
        private val accounts: List<ResAccountOneClick>,
        private val onAccountSelected: (ResAccountOneClick) -> Unit
    ) : RecyclerView.Adapter<OneKlikAccountAdapter.AccountViewHolder>() {

        /**
         * Reuses the same row_payment_debit layout as the card rows built in onCardsLoaded.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder =
            LayoutInflater.from(parent.context).inflate(R.layout.row_payment_debit, parent, false).let { AccountViewHolder(it) }

        override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
            val account = accounts[position]
            holder.bindData(account, onAccountSelected)
        }

        override fun getItemCount(): Int = accounts.size

        class AccountViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val bankLogo: ImageView = view.findViewById(R.id.vLogoBank)
            private val nameView: TextView = view.findViewById(R.id.vName)
            private val numberView: TextView = view.findViewById(R.id.vNoRek)
            private val ccLogo: ImageView = view.findViewById(R.id.vLogoCC)
            private val cardContainer: CardView = view.findViewById(R.id.btnDebit)

            /**
             * Hides the name line, shows credentialNumber and sets the same two logos for every
             * account; a click passes this row's account to the callback.
             */
            fun bindData(ccAccount: ResAccountOneClick, onAccountSelected: (ResAccountOneClick) -> Unit) {
                nameView.visibility = View.GONE
                numberView.text = ccAccount.credentialNumber
                cardContainer.setOnClickListener { onAccountSelected(ccAccount) }
                bankLogo.setImageResource(R.drawable.oneklik_logo)
                ccLogo.setImageResource(R.drawable.ic_bank_bca)
            }
        }
    }

    /**
     * The handlers are plain functions that take the activity explicitly and reach its synthetic
     * views and lateinit fields through it.
     */
    companion object {

        /**
         * Only ACTIVATED users start BCAOneKlikActivity, with "type" 0 and an empty "xcoId", under
         * request code 90, whose OK result rebinds the lists; REGISTERED and ON_PROCCESS get the
         * same dialogs as startAddPaymentMethod and other statuses do nothing.
         */
        fun onOneKlikAddClicked(activity: SelectPaymentMembershipActivity,it: View) {
            if (!activity::user.isInitialized) return
            when(activity. user.status) {

                MerchantStatus.ACTIVATED -> {
                    val intent = Intent(activity, BCAOneKlikActivity::class.java)
                    intent.putExtra("type", 0)
                    intent.putExtra("xcoId", "")
                    activity. startActivityForResult(intent, 90)
                    activity. overridePendingTransition(R.anim.enter, R.anim.exit)
                }

                MerchantStatus.REGISTERED -> {
                    val title = activity. getString(R.string.lbl_info)
                    val msg = activity. getString(R.string.lbl_info_status_upgrade)
                    AlertDialogs.openDialog(AlertType.INFO, AlertStyle.DEFAULT, title, msg, activity. supportFragmentManager) {
                        UpgradeAccountActivity.startUpgradeAccountNew(activity)
                    }
                }

                MerchantStatus.ON_PROCCESS -> {
                    val title = activity. getString(R.string.lbl_info)
                    val msg = activity.getString(R.string.lbl_info_status_verifikasi)
                    AlertDialogs.openDialog(AlertType.INFO, AlertStyle.DEFAULT, title, msg, activity. supportFragmentManager) {}
                }

                else -> {
                }
            }
        }

        /**
         * Drives the three sections from the three flags of PaymentMembership: each enabled
         * section is shown and subscribes to its own data, each disabled one is hidden. The nested
         * subscriptions are created again on every SUCCESS delivery and are removed by the next
         * bindListeners. A null response or an unlisted status changes nothing.
         */
        fun onPaymentMethodsLoaded(activity: SelectPaymentMembershipActivity,k: ApiResponse2<PaymentMembership>?) {
            when (k?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    // On SUCCESS the spinner and error view are hidden and the swipe layout is
                    // shown.
                    activity.vLoading.visibility = View.GONE
                    activity.vSwpLayout.visibility = View.VISIBLE
                    activity.vError.visibility = View.GONE
                    k?.data?.let { paymentMembership ->
                        if (paymentMembership.usingCash) {
                            activity.cardBayarind.visibility = View.VISIBLE
                            // The wallet card gets its balance text and click handler only once
                            // loadProfile delivers.
                            activity.tracked(activity.profileViewModel.loadProfile()).observe(activity, { onBayarindLoaded(activity, it) })

                        } else {
                            activity.cardBayarind.visibility = View.GONE
                        }
                    }
                    k?.data?.let { paymentMembership ->
                        if (paymentMembership.usingCCDebit) {
                            activity.cardDebitCC.visibility = View.VISIBLE
                            activity.cardDebit.visibility = View.VISIBLE
                            // The two subscriptions differ only in the type string, so
                            // onCardsLoaded splits whatever list each one delivers into the debit
                            // and credit containers.
                            activity.tracked(activity.paymentViewModel.getPaymentMethods()).observe(activity, { onCardsLoaded(activity,"DEBIT", it) })
                            activity.tracked(activity.paymentViewModel.getPaymentMethods()).observe(activity, { onCardsLoaded(activity,"CREDIT", it) })
                        } else {
                            activity.cardDebitCC.visibility = View.GONE
                            activity.cardDebit.visibility = View.GONE
                        }
                    }
                    k?.data?.let { paymentMembership ->
                        if (paymentMembership.usingOneKlik) {
                            activity.cardOneKlik.visibility = View.VISIBLE
                            // One-click accounts come from getTransactionHistory, whose result is
                            // taken as a list of ResAccountOneClick.
                            activity.tracked(activity.paymentViewModel.getTransactionHistory()).observe(activity, { onOneKlikAccountsLoaded(activity, it) })
                        } else {
                            activity.cardOneKlik.visibility = View.GONE
                        }
                    }
                }

                // While loading, only the spinner shows.
                ApiResponse2.Status2.LOADING -> {
                    activity.vLoading.visibility = View.VISIBLE
                    activity.vSwpLayout.visibility = View.GONE
                    activity.vError.visibility = View.GONE
                }

                // On error only vError shows; with vSwpLayout hidden, pull to refresh is out of
                // reach until the next bind from a resume.
                ApiResponse2.Status2.ERROR -> {
                    activity.vLoading.visibility = View.GONE
                    activity.vSwpLayout.visibility = View.GONE
                    activity.vError.visibility = View.VISIBLE
                }

                else -> {
                }
            }
        }

        /**
         * user is assigned only here, on SUCCESS with non-null data. The add handlers read
         * activity.user and do nothing until it is set.
         */
        fun onUserDataLoaded(activity: SelectPaymentMembershipActivity,k: ApiResponse2<User>?) {
            when (k?.status) {

                ApiResponse2.Status2.SUCCESS -> {
                    // Only this feed stops the refresh indicator; LOADING or a null response
                    // leaves it running.
                    activity.vSwpLayout.isRefreshing = false
                    // A SUCCESS with null data leaves user unset or at its previous value.
                    k?.data?.let { activity.user = it }
                }

                ApiResponse2.Status2.ERROR -> {
                    activity.vSwpLayout.isRefreshing = false
                }

                else -> {
                }
            }
        }

        /**
         * The View parameter is unused; the literal becomes the add-card dialog title.
         */
        fun onDebitAddClicked(activity: SelectPaymentMembershipActivity,view: View) {
            activity.startAddPaymentMethod("Debit")
        }

        fun onCreditAddClicked(activity: SelectPaymentMembershipActivity,view: View) {
            activity.startAddPaymentMethod("Credit")
        }

        /**
         * On SUCCESS with data it shows the balance with the "Rp" prefix through formatPrice and
         * makes the wallet card return a WalletAccount built from the session phone number, that
         * balance and pointBalance; loading, error and null data change nothing, so earlier text
         * and handlers stay.
         */
        fun onBayarindLoaded(activity: SelectPaymentMembershipActivity,k: ApiResponse2<Balance?>?) {
            when (k?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    k?.data?.let { balance ->
                        activity.vBalanceBayarind.text = formatPrice(balance.balance, "Rp")
                        val wallet = WalletAccount(
                            SessionManager.getInstance().noHp, "", "", "",
                            balance.balance, true, balance.pointBalance
                        )
                        activity.cardBayarind.setOnClickListener {
                            onWalletSelected(activity, wallet, it)
                        }
                    }
                }
                else -> {
                }
            }
        }

        /**
         * Returns PaymentMethod.WALLET with the WalletAccount under "wallet" and finishes; every
         * selection path uses the same two keys, so the caller tells the account kinds apart by
         * "paymentMethod".
         */
        fun onWalletSelected(activity: SelectPaymentMembershipActivity,wallet: WalletAccount, view: View) {
            Intent().also {
                it.putExtra("paymentMethod", PaymentMethod.WALLET)
                it.putExtra("wallet", wallet)
                activity.setResult(Activity.RESULT_OK, it)
            }
            activity.finish()
        }

        /**
         * SUCCESS installs a new vertical list whose click returns PaymentMethod.ONE_KLIK with the
         * ResAccountOneClick under "wallet". Example: data = [] shows the list, hides the progress
         * bar, then hides the list at the emptiness check; data = null skips the let, so the list
         * is hidden but the progress bar keeps its state.
         */
        fun onOneKlikAccountsLoaded(activity: SelectPaymentMembershipActivity,k: ApiResponse2<List<ResAccountOneClick>>?) {
            when (k?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    k?.data?.let { accounts ->
                        activity.recyclerViewOneklik.visibility = View.VISIBLE
                        activity.progressBarOneKlik.visibility = View.GONE
                        activity.recyclerViewOneklik.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                        activity.recyclerViewOneklik.adapter = OneKlikAccountAdapter(accounts){ selectedAccount ->
                            // Handle account selection
                            val result = Intent().apply {
                                putExtra("paymentMethod", PaymentMethod.ONE_KLIK)
                                putExtra("wallet", selectedAccount)
                            }
                            activity.setResult(Activity.RESULT_OK, result)
                            activity.finish()
                        }
                    }
                    if (k?.data.isNullOrEmpty()) {
                        activity.recyclerViewOneklik.visibility = View.GONE
                    }
                }
                ApiResponse2.Status2.LOADING -> {
                    activity.progressBarOneKlik.visibility = View.VISIBLE
                }
                ApiResponse2.Status2.ERROR -> {
                    // Errors are only logged; the section card itself stays visible, with neither
                    // list nor progress bar.
                    Timber.d("ERROR ${k?.message}")
                    activity.recyclerViewOneklik.visibility = View.GONE
                    activity.progressBarOneKlik.visibility = View.GONE
                }
                else -> {
                }
            }
        }

        /**
         * Called once per type string for each delivery. For each account it looks up the first
         * six characters of accountNumber in the bank.json asset, keeps the account when
         * sub_card_type1 equals the requested type, then rebuilds that container from the accounts
         * kept so far. Example, type "CREDIT" with A (lookup says DEBIT) then B (prefix absent):
         * after A the container is emptied and stays empty; B goes through the catch, is kept, and
         * the container is rebuilt with one row for B.
         */
        fun onCardsLoaded(activity: SelectPaymentMembershipActivity,type: String, k: ApiResponse2<List<CreditCardAccount>?>?) {
            when (k?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    // SUCCESS hides both progress bars, whichever type this call is for.
                    activity.progressBarDebit.visibility = View.GONE
                    activity.progressBarCC.visibility = View.GONE

                    // An empty or null list changes nothing else, so rows from an earlier delivery
                    // remain in the container.
                    if (k?.data?.size?:0 > 0) {
                        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        // Accounts kept for this type in this call only; it starts empty on each
                        // delivery.
                        val ccList = mutableListOf<CreditCardAccount>()
                        k?.data?.let { accounts ->
                            accounts.forEach { account ->
                                try {
                                    // The first six digits of the number are the key into bank.json
                                    val cardNumberPrefix = account.accountNumber.substring(0, 6)
                                    val jsonObject = JSONObject(readAssetJson("bank.json"))
                                    // getJSONObject throws JSONException for an absent key rather
                                    // than returning null, so an unknown prefix goes to the catch;
                                    // a number shorter than six characters makes substring throw,
                                    // which the same catch handles.
                                    if (jsonObject.getJSONObject(cardNumberPrefix) != null) {
                                        val cardType = jsonObject.getJSONObject(cardNumberPrefix).getString("sub_card_type1")

                                        Timber.d("card_type $cardType")
                                        when (type) {
                                            "DEBIT" -> {
                                                if (cardType == "DEBIT") {
                                                    activity.contentDebitCard.visibility = View.VISIBLE
                                                    ccList.add(account)
                                                }
                                            }

                                            "CREDIT" -> {
                                                if (cardType == "CREDIT") {
                                                    activity.contentCreditCard.visibility = View.VISIBLE
                                                    ccList.add(account)
                                                }
                                            }
                                            else -> {
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    // Any failure, whether a short number, an unknown prefix or a
                                    // missing sub_card_type1, counts the account as a credit card;
                                    // the debit call drops it.
                                    if (type == "CREDIT") {
                                        activity.contentCreditCard.visibility = View.VISIBLE
                                        ccList.add(account)
                                    }
                                }


                                // The rows are rebuilt from the cards collected so far
                                if (type == "DEBIT") {
                                    activity.contentDebitCard.removeAllViews()
                                } else  if (type == "CREDIT") {
                                    activity.contentCreditCard.removeAllViews()
                                }

                                ccList.forEach { ccAccount ->
                                    if (type == "DEBIT") {
                                        // The two callers in this class pass only "DEBIT" or
                                        // "CREDIT", so cardRow is always assigned here before it is read
                                        // below.
                                        activity.cardRow = inflater.inflate(R.layout.row_payment_debit, activity.contentDebitCard, false)
                                    } else if (type == "CREDIT") {
                                        activity.cardRow = inflater.inflate(R.layout.row_payment_debit, activity.contentCreditCard, false)
                                    }

                                    // The lookups read from cardRow, which holds the row just
                                    // inflated for this account.
                                    val bankLogo: ImageView = activity.cardRow.findViewById(R.id.vLogoBank)
                                    val nameView: TextView = activity.cardRow.findViewById(R.id.vName)
                                    val numberView: TextView = activity.cardRow.findViewById(R.id.vNoRek)
                                    val ccLogo: ImageView = activity.cardRow.findViewById(R.id.vLogoCC)
                                    val cardContainer: CardView = activity.cardRow.findViewById(R.id.btnDebit)

                                    numberView.text = ccAccount.accountNumber
                                    nameView.text = ccAccount.cardName
                                    // The network logo comes from cardNumber while the bank
                                    // lookups use accountNumber; this when is an expression, so it
                                    // needs a branch for every CardType constant.
                                    val ccLogoRes = when (CardType.fromCardNumber(ccAccount.cardNumber)) {
                                        CardType.UNKNOWN -> R.drawable.bt_ic_unknown
                                        CardType.JCB -> R.drawable.ic_bank_jcb
                                        CardType.VISA -> R.drawable.ic_bank_visa
                                        CardType.MASTERCARD -> R.drawable.ic_bank_mastercard
                                        CardType.AMERICAN_EXPRESS -> R.drawable.ic_bank_americanexpress
                                        CardType.GPN -> R.drawable.gpn
                                    }
                                    ccLogo.setImageResource(ccLogoRes)
                                    // Tapping a row returns that account through onCardSelected.
                                    cardContainer.setOnClickListener { onCardSelected(activity, ccAccount, it) }

                                    try {
                                        val cardJson = JSONObject(readAssetJson("bank.json"))
                                        // take(6) returns the whole string when it is shorter,
                                        // unlike substring above; an absent key still throws
                                        // JSONException into the catch.
                                        if (cardJson.getJSONObject(ccAccount.accountNumber.take(6)) != null) {
                                            val cardDetails = cardJson.getJSONObject(ccAccount.accountNumber.take(6))
                                            val bankId = cardDetails.getString("bank_id")
                                            Timber.d("bank_id $bankId")

                                            // Also an exhaustive expression, over BankCode;
                                            // several codes share one logo and some map to the
                                            // unknown icon.
                                            val bankLogoRes = when (BankCode.fromBankId(bankId)) {
                                                BankCode.UNKNOWN -> R.drawable.bt_ic_unknown
                                                BankCode.AEON -> R.drawable.ic_bank_aeon
                                                BankCode.AMERICANEXPRESSBNI -> R.drawable.ic_bank_americanexpress
                                                BankCode.ARTHAGRAHA -> R.drawable.ic_bank_arthagraha
                                                BankCode.BALI -> R.drawable.bt_ic_unknown
                                                BankCode.BCA -> R.drawable.ic_bank_bca
                                                BankCode.BCA2 -> R.drawable.ic_bank_bca
                                                BankCode.BNI -> R.drawable.ic_bank_bni
                                                BankCode.BNI2 -> R.drawable.ic_bank_bni
                                                BankCode.BRI -> R.drawable.ic_bank_bri
                                                BankCode.BRI2 -> R.drawable.ic_bank_bri
                                                BankCode.BTN -> R.drawable.ic_bank_btn
                                                BankCode.BTPN -> R.drawable.ic_bank_jenius
                                                BankCode.BUKOPIN -> R.drawable.ic_bank_bukopin
                                                BankCode.BUKOPIN2 -> R.drawable.ic_bank_bukopin
                                                BankCode.CHINA -> R.drawable.ic_bank_bankofchina
                                                BankCode.CIMB -> R.drawable.ic_bank_cimb
                                                BankCode.CIMBNIAGA -> R.drawable.ic_bank_cimb
                                                BankCode.CITIBANK -> R.drawable.ic_bank_citibank
                                                BankCode.CITIBANK2 -> R.drawable.ic_bank_citibank
                                                BankCode.CITIBANKNA -> R.drawable.ic_bank_citibank
                                                BankCode.COMMONWEALTH -> R.drawable.ic_bank_commonwealthbank
                                                BankCode.DANAMON -> R.drawable.ic_bank_danamon
                                                BankCode.DANAMON2 -> R.drawable.ic_bank_danamon
                                                BankCode.DANAMONID -> R.drawable.ic_bank_danamon
                                                BankCode.DBS -> R.drawable.ic_bank_dbs
                                                BankCode.EKONOMIRAHARJA -> R.drawable.bank_ekonomi
                                                BankCode.HSBC -> R.drawable.ic_bank_hsbc
                                                BankCode.ICBC -> R.drawable.bank_icbc
                                                BankCode.INTERNASIONALID -> R.drawable.bt_ic_unknown
                                                BankCode.LIPPO -> R.drawable.bt_ic_unknown
                                                BankCode.MANDIRI -> R.drawable.ic_bank_mandiri
                                                BankCode.MANDIRIGAZCARD -> R.drawable.ic_bank_mandiri
                                                BankCode.MEGA -> R.drawable.ic_bank_mega
                                                BankCode.MNC -> R.drawable.ic_bank_mnc
                                                BankCode.MNC2 -> R.drawable.ic_bank_mnc
                                                BankCode.MUAMALAT -> R.drawable.bt_ic_unknown
                                                BankCode.NATIONALNOBU -> R.drawable.ic_bank_nobu
                                                BankCode.NEGARA -> R.drawable.ic_bank_bni
                                                BankCode.NEGARAID -> R.drawable.ic_bank_bni
                                                BankCode.NIAGA -> R.drawable.bt_ic_unknown
                                                BankCode.NIAGA2 -> R.drawable.bt_ic_unknown
                                                BankCode.NOBU -> R.drawable.ic_bank_nobu
                                                BankCode.NUSANTARAPARAHYANGAN -> R.drawable.bank_nusantara_parahyangan
                                                BankCode.OCBC -> R.drawable.ic_bank_ocbc
                                                BankCode.PANIN -> R.drawable.ic_bank_panin
                                                BankCode.PEMBANGUNAN -> R.drawable.bt_ic_unknown
                                                BankCode.PERMATA -> R.drawable.ic_bank_permata_
                                                BankCode.PRIMASWADANA -> R.drawable.bt_ic_unknown
                                                BankCode.QNB -> R.drawable.ic_bank_qnb_
                                                BankCode.SHINHAN -> R.drawable.ic_bank_shinhan
                                                BankCode.SINARMAS -> R.drawable.ic_bank_sinarmas
                                                BankCode.STANDARD -> R.drawable.bank_standard
                                                BankCode.TAMARA -> R.drawable.bt_ic_unknown
                                                BankCode.UOB -> R.drawable.ic_bank_uob
                                                BankCode.ARTAJASA -> R.drawable.artajasa
                                            }
                                            bankLogo.setImageResource(bankLogoRes)
                                        }
                                    } catch (e: JSONException) {
                                        // Bank not listed in bank.json: the logo is left as inflated
                                    }
                                    // Each row is added as soon as it is filled, so rows appear in
                                    // the order of ccList.
                                    if (type == "DEBIT") {
                                        activity.contentDebitCard.addView(activity.cardRow)
                                    } else if (type == "CREDIT") {
                                        activity.contentCreditCard.addView(activity.cardRow)
                                    }
                                }
                            }
                        }
                    }
                }
                ApiResponse2.Status2.LOADING -> {
                    // LOADING shows only the spinner for this call's type.
                    if (type == "DEBIT") {
                        activity.progressBarDebit.visibility = View.VISIBLE
                    } else if (type == "CREDIT") {
                        activity.progressBarCC.visibility = View.VISIBLE
                    }
                }
                // ERROR hides both spinners and leaves any rows from earlier deliveries in place.
                ApiResponse2.Status2.ERROR -> {
                    activity.progressBarDebit.visibility = View.GONE
                    activity.progressBarCC.visibility = View.GONE
                }
                else -> {
                }
            }
        }

        /**
         * Returns PaymentMethod.CREDIT_CARD for debit and credit rows alike, with the
         * CreditCardAccount under "wallet", then finishes.
         */
        fun onCardSelected(activity: SelectPaymentMembershipActivity,card: CreditCardAccount, view: View) {
            val intent = Intent().apply {
                putExtra("paymentMethod", PaymentMethod.CREDIT_CARD)
                putExtra("wallet", card)
            }
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
    }




}
