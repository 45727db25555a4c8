/*
 * Shows the sources a user can pay from and returns the chosen one to the caller: the wallet
 * balance, a membership credit limit, one-click accounts, and saved debit and credit cards. init
 * runs from both onCreate and onResume; it fetches four activity-scoped view models and then calls
 * bindListeners. bindListeners observes each loader's LiveData and sends responses to the
 * on...Loaded handlers, which fill their sections and show or hide them. Each selection path sets
 * RESULT_OK with a "paymentMethod" extra and the chosen account under "wallet", then finishes.
 * Adding a card or one-click account waits for the user from the dashboard stream and branches on
 * its status; results come back through onActivityResult, which may call bindListeners again to
 * reload the lists.
 */
package net.velrolia.ewallet.ui.payment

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
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util.ViewIds
import app.payment.support.BankCode
import app.payment.support.CardType
import app.util.formatPrice
import app.util.getStringRes
import app.model.Balance
import app.model.CreditCardAccount
import app.model.User
import app.model.WalletAccount
import app.net.model.ApiResponse2
import app.model.response.MembershipMembers
import app.model.response.ResAccountOneClick
import app.model.response.ResPaymentCreditCard
import app.util.nullToEmpty
import app.util.readAssetJson
import app.core.SessionManager
import app.util.showAccentDialog
import app.util.showDialogWithDefaults
import app.util.showInfoDialog
import app.model.types.MerchantStatus
import app.model.types.PaymentMethod
import app.ui.LockScreenActivity
import app.ui.creditcard.CreditCardFragment
import app.ui.dialog.AlertDialogs
import app.dashboard.MainViewModel
import app.membership.MembershipViewModel
import app.payment.callbacks.NoOpCallback
import app.payment.callbacks.PaymentViewModel
import app.payment.callbacks.SelectPaymentProfileCallback
import app.more.SessionViewModel
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading
import net.velrolia.ewallet.ui.more.UpgradeAccountActivity
import net.velrolia.ewallet.ui.oneclick.BCAOneKlikActivity
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class SelectPaymentActivity : LockScreenActivity() {

    /**
     * Serves the one-click list, both card lists and the transaction id reset after request code
     * 89; it is lateinit and assigned in init, so nothing may touch it before onCreate has run
     * init.
     */
    lateinit var _vm: PaymentViewModel
    /**
     * Supplies the balance stream that fills the wallet card and its click target.
     */
    lateinit var _vmProfile: SessionViewModel
    /**
     * Supplies the membership detail whose first member's limit drives the pay-later card.
     */
    lateinit var _vmMembership: MembershipViewModel
    /**
     * Supplies the dashboard user used for status checks, and is told to reset its account key
     * after a successful add-card payment result.
     */
    lateinit var _vmMain: MainViewModel

    /**
     * Only onUserLoaded assigns this, on a successful dashboard response with data. requestAddCard
     * and onAddOneKlikClicked check isInitialized and return without feedback until it is set.
     */
    lateinit var user: User

    /**
     * Holds whichever row onCardsLoaded inflated last; each row is filled and added to its
     * container before the next inflation overwrites this reference.
     */
    lateinit var cardRow: View

    /**
     * Given to the add-card dialog as its completion handler. The flow continues only when the
     * response carries both a redirect URL and redirect data; if either is null, nothing visible
     * happens. The info dialog is shown before the card payment screen is launched with those two
     * values.
     */
    private val cardCallback: (ResPaymentCreditCard) -> Unit = { creditCard ->
        val redirectUrl = creditCard.redirectURL
        val data = creditCard.redirectData
        if (redirectUrl != null && data != null) {
            showInfoDialog()
            CCPaymentActivity.startFromActivity(this, redirectUrl, data)
        }
    }

    companion object {
        /**
         * Returns 88; no branch of this activity's onActivityResult handles that code.
         */
        fun getDefaultRequestCode() = 88
    }


    /**
     * ViewModelProviders returns the same instance for repeated requests from one activity, so
     * calling init again from onResume reuses the existing view models rather than creating new
     * ones. Only then are the streams observed.
     */
    fun init() {

        _vm = ViewModelProviders.of(this).get(PaymentViewModel::class.java)
        _vmProfile = ViewModelProviders.of(this).get(SessionViewModel::class.java)
        _vmMembership = ViewModelProviders.of(this).get(MembershipViewModel::class.java)
        _vmMain = ViewModelProviders.of(this).get(MainViewModel::class.java)

        bindListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_payment)
        init()
    }

    override fun onResume() {
        super.onResume()
        init()
    }

    fun bindListeners() {

        // Toolbar navigation behaves like the system back action.
        findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener { onBackClicked(it) }

        // Each of these lines calls a loader and observes the LiveData it returns. The handlers
        // switch on ApiResponse2 status to toggle spinners and sections.
        _vmProfile.loadProfile().observe(this, ::onBalanceLoaded)
        // The membership detail is requested with a fixed identifier string; the response feeds
        // only the pay-later card.
        _vmMembership.loadMembershipDetail("c05CSmxmdmlUeGtXdkFnYlAzYTJnQT09").observe(this, ::onTokTokLoaded)
        _vm.getTransactionHistory().observe(this, ::onOneKlikLoaded)
        // Both card sections observe the same getPaymentMethods stream. Each observer tags the
        // response with its section name, so onCardsLoaded receives every response twice and
        // builds the debit and credit lists separately from one account list.
        _vm.getPaymentMethods().observe(this, { onCardsLoaded("DEBIT", it) })
        _vm.getPaymentMethods().observe(this, { onCardsLoaded("CREDIT", it) })
        _vmMain.getDashboardLiveData().observe(this, ::onUserLoaded)

        // Pull-to-refresh reruns the whole binding; only onUserLoaded turns the spinner off again.
        findViewById<SwipeRefreshLayout>(ViewIds.vSwpLayout).setOnRefreshListener { onRefresh() }

        // The two add-card buttons differ only in the label passed to requestAddCard, which
        // forwards it to the add-card dialog.
        findViewById<AppCompatTextView>(ViewIds.vAddDebit).setOnClickListener { onAddDebitClicked(it) }
        findViewById<AppCompatTextView>(ViewIds.vAddCC).setOnClickListener { onAddCreditClicked(it) }
        findViewById<AppCompatTextView>(ViewIds.vAddOneKlik).setOnClickListener { onAddOneKlikClicked(it) }
    }

    private fun onBackClicked(view: View) {
        // No result is set before leaving, so the caller receives the default RESULT_CANCELED with
        // no data.
        super.onBackPressed()
    }

    private fun onUserLoaded(response: ApiResponse2<User>?) {
        // Only ERROR and SUCCESS stop the pull-to-refresh indicator. No other handler touches it,
        // so a refresh ends when the user stream answers, whatever the other streams are doing.
        when (response?.status) {
            ApiResponse2.Status2.LOADING -> {

            }
            ApiResponse2.Status2.ERROR -> {
                findViewById<SwipeRefreshLayout>(ViewIds.vSwpLayout).isRefreshing = false
            }
            ApiResponse2.Status2.SUCCESS -> {
                findViewById<SwipeRefreshLayout>(ViewIds.vSwpLayout).isRefreshing = false
                // A SUCCESS without data leaves any earlier user in place.
                response?.data?.let { user = it }
            }
            else -> {
            }
        }
    }

    private fun onRefresh() {
        // Calls every loader again, observes each returned LiveData and sets all click listeners
        // afresh.
        bindListeners()
    }

    private fun onAddDebitClicked(view: View) {
        // The label "Debit" reaches CreditCardFragment.showAddCardDialog unchanged, but only if
        // the user is loaded, has an email and is ACTIVATED.
        requestAddCard("Debit")

    }

    private fun onAddCreditClicked(view: View) {
        // The same path as onAddDebitClicked, with the label "Credit".
        requestAddCard("Credit")

    }

    private fun onAddOneKlikClicked(view: View) {
        // Until the dashboard user has loaded, a tap does nothing.
        if (!::user.isInitialized) return
        // The same status branching as requestAddCard: ACTIVATED proceeds, REGISTERED is offered
        // an upgrade, ON_PROCCESS gets a notice, and any other status is ignored.
        when (user.status) {
            MerchantStatus.ACTIVATED -> {
                val intent = Intent(this, BCAOneKlikActivity::class.java)
                // Launches the one-click screen with type 0 and an empty "xcoId".
                intent.putExtra("type", 0)
                intent.putExtra("xcoId", "")
                // Request code 90. A RESULT_OK back reruns bindListeners so the one-click list is
                // fetched again; any other result is ignored.
                startActivityForResult(intent, 90)
                // Sets the enter and exit animations for this launch; it must come right after the
                // start call to take effect.
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
            MerchantStatus.REGISTERED -> {
                // The dialog's action starts the upgrade-account flow.
                AlertDialogs.openDialog(
                    AlertDialogs.AlertType.INFO,
                    AlertDialogs.AlertStyle.DEFAULT,
                    getString(R.string.lbl_info),
                    getString(R.string.lbl_info_status_upgrade),
                    supportFragmentManager
                ) {
                    UpgradeAccountActivity.startUpgradeAccountNew(this)
                }
            }
            MerchantStatus.ON_PROCCESS -> {
                // Verification is pending, so this dialog only informs the user; its action block
                // is empty.
                AlertDialogs.openDialog(
                    AlertDialogs.AlertType.INFO,
                    AlertDialogs.AlertStyle.DEFAULT,
                    getString(R.string.lbl_info),
                    getString(R.string.lbl_info_status_verifikasi),
                    supportFragmentManager
                ) { }
            }
            else -> {
            }
        }
    }

    private fun onBalanceLoaded(response: ApiResponse2<Balance?>?) {

        // Only SUCCESS is handled. LOADING and ERROR leave the wallet card's text and click
        // listener as they were, so an earlier successful load stays selectable.
        if (response?.status == ApiResponse2.Status2.SUCCESS) {
            response?.data?.let {
                // formatPrice is applied with the "Rp" prefix; a null balance leaves the text
                // null, and the view shows empty.
                val balanceBayarind = it.balance?.formatPrice("Rp")
                findViewById<AppCompatTextView>(ViewIds.vBalanceBayarind).text = balanceBayarind
                // The wallet account carries the session phone number, the loaded balance and
                // point balance, true, and empty strings for the three text slots between them.
                val wallet =
                    WalletAccount(
                        SessionManager.getInstance().noHp,
                        "",
                        "",
                        "",
                        it.balance,
                        true,
                        it.pointBalance
                    )
                // The card becomes selectable only after a successful load. Each later success
                // replaces the listener, so a selection always returns the newest balance.
                findViewById<CardView>(ViewIds.cardBayarind)
                    .setOnClickListener { onWalletSelected(wallet, it) }
            }
        }
    }

    private fun onWalletSelected(wallet: WalletAccount, view: View) {
        // This extras contract is shared by every selection path in this activity; only the
        // PaymentMethod value and the type of the "wallet" object differ.
        val i = Intent().apply {
            putExtra("paymentMethod", PaymentMethod.WALLET)
            putExtra("wallet", wallet)
        }
        setResult(RESULT_OK, i)
        finish()
    }


    private fun onTokTokLoaded(response: ApiResponse2<MembershipMembers>?) {

        when (response?.status) {
            ApiResponse2.Status2.LOADING -> {
                // While loading, the card is shown with its spinner in place of the content row.
                findViewById<CardView>(ViewIds.cardToktok).visibility = View.VISIBLE
                findViewById<RelativeLayout>(ViewIds.vLoadingTokTok).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.lytTokTok).visibility = View.GONE
            }
            ApiResponse2.Status2.ERROR -> {
                // On error the whole card is hidden and the message goes only to the debug log.
                findViewById<CardView>(ViewIds.cardToktok).visibility = View.GONE
                Timber.d("ERROR ${response?.message}")
            }
            ApiResponse2.Status2.SUCCESS -> {
                // SUCCESS first hides the card and its spinner. The card comes back only when the
                // first member has a non-null limit object, so a member without one leaves the
                // section hidden.
                findViewById<CardView>(ViewIds.cardToktok).visibility = View.GONE
                findViewById<RelativeLayout>(ViewIds.vLoadingTokTok).visibility = View.GONE

                response?.data?.let { membership ->
                    try {
                        // A missing or empty contents list, or a missing first member, leaves the
                        // card and its spinner hidden.
                        val membershipData = membership.contents?.getOrNull(0) ?: return@let

                        // Showing the card and content happens only inside this block, together
                        // with setting its click target.
                        membershipData.indodanaLimit?.let { indodana ->
                            findViewById<CardView>(ViewIds.cardToktok).visibility = View.VISIBLE
                            findViewById<LinearLayout>(ViewIds.lytTokTok).visibility = View.VISIBLE
                            // The limit balance uses the same "Rp" formatting as the wallet card;
                            // a null limit gives empty text.
                            findViewById<AppCompatTextView>(ViewIds.vBalanceToktok).text =
                                indodana.limit_balance?.formatPrice("Rp")
                            // Unlike the wallet card, this account carries the member id and the
                            // member name, with a null name turned into an empty string; its last
                            // value is 0.0 rather than a point balance.
                            val wallet =
                                WalletAccount(
                                    SessionManager.getInstance().noHp,
                                    membershipData.memberId,
                                    membershipData.memberName.nullToEmpty(),
                                    "",
                                    indodana.limit_balance,
                                    true,
                                    0.0
                                )
                            // Selecting the card returns this limit-based account as a
                            // TOK_TOK_PAY_LATER payment.
                            findViewById<CardView>(ViewIds.cardToktok)
                                .setOnClickListener { onTokTokSelected(wallet, it) }
                        }
                    } catch (_: IndexOutOfBoundsException) {
                        // If indexing fails, both the card and its spinner end hidden, the same
                        // state as a missing member.
                        findViewById<CardView>(ViewIds.cardToktok).visibility = View.GONE
                        findViewById<RelativeLayout>(ViewIds.vLoadingTokTok).visibility = View.GONE
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * The same result contract as onWalletSelected, tagged TOK_TOK_PAY_LATER.
     */
    private fun onTokTokSelected(wallet: WalletAccount, view: View) {
        val i = Intent().apply {
            putExtra("paymentMethod", PaymentMethod.TOK_TOK_PAY_LATER)
            putExtra("wallet", wallet)
        }
        setResult(RESULT_OK, i)
        finish()
    }

    private fun onOneKlikLoaded(response: ApiResponse2<List<ResAccountOneClick>>?) {

        when (response?.status) {
            ApiResponse2.Status2.LOADING -> {
                // Loading shows the one-click spinner; the list's own visibility is left as it
                // was.
                findViewById<BayarindLoading>(ViewIds.progressBarOneKlik).visibility = View.VISIBLE

            }
            ApiResponse2.Status2.ERROR -> {
                Timber.d("ERROR ${response?.message}")
                // An error hides both the list and its spinner, so the section shows neither stale
                // rows nor a spinner.
                findViewById<RecyclerView>(ViewIds.recyclerViewOneklik).visibility = View.GONE
                findViewById<BayarindLoading>(ViewIds.progressBarOneKlik).visibility = View.GONE

            }
            ApiResponse2.Status2.SUCCESS -> {
                // A vertical LinearLayoutManager and a fresh adapter are set on every success, so
                // each reload rebuilds the list from the new data.
                response?.data?.let { ccAccounts ->
                    findViewById<RecyclerView>(ViewIds.recyclerViewOneklik).visibility = View.VISIBLE
                    findViewById<BayarindLoading>(ViewIds.progressBarOneKlik).visibility = View.GONE
                    findViewById<RecyclerView>(ViewIds.recyclerViewOneklik).layoutManager =
                        LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                    findViewById<RecyclerView>(ViewIds.recyclerViewOneklik).adapter =
                        CardAccountAdapter(ccAccounts) {
                            val i = Intent().apply {
                                putExtra("paymentMethod", PaymentMethod.ONE_KLIK)
                                putExtra("wallet", it)
                            }
                            setResult(RESULT_OK, i)
                            finish()
                        }

                }

                // An empty list leaves the list hidden even though the block above made it
                // visible. For example, a size of 0 sets VISIBLE and then GONE.
                if(response?.data?.size == 0 || response?.data == null){
                    findViewById<RecyclerView>(ViewIds.recyclerViewOneklik).visibility = View.GONE
                }
            }
            else -> {
            }
        }
    }


    /**
     * Called once per section for each card response. type must be "DEBIT" or "CREDIT"; only those
     * two strings select a container or spinner. Each account's first six account-number digits
     * are looked up in the bank.json asset. The "sub_card_type1" value of that entry decides which
     * section lists the account, and the "bank_id" value picks the bank logo.
     */
    private fun onCardsLoaded(
        type: String,
        response: ApiResponse2<List<CreditCardAccount>>?
    ) {

        when (response?.status) {
            ApiResponse2.Status2.LOADING -> {
                // While loading, only this section's spinner is shown. Error and success hide both
                // spinners, because the other section's handler gets the same response.
                if (type == "DEBIT") {
                    findViewById<BayarindLoading>(ViewIds.progressBarDebit).visibility = View.VISIBLE
                } else if (type == "CREDIT") {
                    findViewById<BayarindLoading>(ViewIds.progressBarCC).visibility = View.VISIBLE
                }
            }
            ApiResponse2.Status2.ERROR -> {
                findViewById<BayarindLoading>(ViewIds.progressBarDebit).visibility = View.GONE
                findViewById<BayarindLoading>(ViewIds.progressBarCC).visibility = View.GONE
            }
            ApiResponse2.Status2.SUCCESS -> {
                findViewById<BayarindLoading>(ViewIds.progressBarDebit).visibility = View.GONE
                findViewById<BayarindLoading>(ViewIds.progressBarCC).visibility = View.GONE

                response?.data?.let { ccAccounts ->
                    if (ccAccounts.size > 0) {
                        // An empty list skips everything below, so the containers and their
                        // visibility stay as they were.
                        val inflater = this
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

                        // Collects only the accounts that belong to this section; the shared input
                        // list is not changed.
                        val filteredAccount = ArrayList<CreditCardAccount>()
                        ccAccounts.forEach { acc ->

                            // The card's BIN (first six digits) decides whether it is listed as debit or credit
                            try {
                                // Takes the first six digits as the lookup key. For example,
                                // "4111110000001234" gives "411111", and the section is chosen by
                                // that entry's "sub_card_type1".
                                val json_bin = acc.accountNumber.substring(0, 6)
                                // The asset is read and parsed again for every account.
                                // getJSONObject throws JSONException when the key is absent, so
                                // the null check below always passes once it is reached.
                                val data = JSONObject(readAssetJson("bank.json"))
                                val debit = data.getJSONObject(json_bin)
                                if (debit != null) {
                                    val cardType2 = data.getJSONObject(json_bin)
                                        .getString("sub_card_type1")
                                    Timber.d("card_type " + cardType2)
                                    // An account whose type matches neither this section's name
                                    // nor the other is listed nowhere.
                                    if (type == "DEBIT") {
                                        if (cardType2 == "DEBIT") {
                                            findViewById<LinearLayout>(ViewIds.contentDebitCard).visibility =
                                                View.VISIBLE
                                            filteredAccount.add(acc)
                                        }
                                    } else if (type == "CREDIT") {
                                        if (cardType2 == "CREDIT") {
                                            findViewById<LinearLayout>(ViewIds.contentCreditCard).visibility =
                                                View.VISIBLE
                                            filteredAccount.add(acc)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                // Any failure lands here: an account number shorter than six
                                // characters, a BIN missing from bank.json, or an entry without
                                // "sub_card_type1". Such an account is listed only in the credit
                                // section and never in the debit one.
                                if (type == "CREDIT") {
                                    findViewById<LinearLayout>(ViewIds.contentCreditCard).visibility =
                                        View.VISIBLE
                                    filteredAccount.add(acc)
                                }
                            }

                            // This runs once per account, inside the loop. Each pass clears the
                            // container and re-adds every account filtered so far. With three
                            // matching accounts, the passes add 1, then 2, then 3 rows, and the
                            // container ends with the three rows once each.
                            if (type == "DEBIT") {
                                findViewById<LinearLayout>(ViewIds.contentDebitCard).removeAllViews()
                            } else if (type == "CREDIT") {
                                findViewById<LinearLayout>(ViewIds.contentCreditCard).removeAllViews()
                            }

                            // Only accounts accepted by the filter above become rows.
                            filteredAccount.forEach { creditCardAccount ->
                                if (type == "DEBIT") {
                                    // Both sections inflate the same row layout. The container is
                                    // passed as the parent for layout parameters only, with attach
                                    // set to false, and the row is added explicitly below.
                                    cardRow = inflater.inflate(
                                        R.layout.row_payment_debit,
                                        findViewById<LinearLayout>(ViewIds.contentDebitCard), false
                                    )
                                } else if (type == "CREDIT") {
                                    cardRow = inflater.inflate(
                                        R.layout.row_payment_debit,
                                        findViewById<LinearLayout>(ViewIds.contentCreditCard), false
                                    )
                                }

                                // These IDs are read from each freshly inflated row, so every row
                                // binds its own views.
                                val logoBank = cardRow.findViewById<ImageView>(R.id.vLogoBank)
                                val nameText = cardRow.findViewById<TextView>(R.id.vName)
                                val noRekText = cardRow.findViewById<TextView>(R.id.vNoRek)
                                val logoCC = cardRow.findViewById<ImageView>(R.id.vLogoCC)
                                val cardView = cardRow.findViewById<CardView>(R.id.btnDebit)

                                // The row shows accountNumber as the number text, while the
                                // network logo below is chosen from cardNumber.
                                noRekText.text = creditCardAccount.accountNumber
                                nameText.text = creditCardAccount.cardName

                                //check card type
                                when (CardType.fromCardNumber(creditCardAccount.cardNumber)) {
                                    // Each recognised network gets its own logo; UNKNOWN gets the
                                    // generic one, and any other CardType value keeps the layout's
                                    // default image.
                                    CardType.UNKNOWN -> logoCC.setImageResource(R.drawable.bt_ic_unknown)
                                    CardType.VISA -> logoCC.setImageResource(R.drawable.ic_bank_visa)
                                    CardType.MASTERCARD -> logoCC.setImageResource(R.drawable.ic_bank_mastercard)
                                    CardType.AMERICAN_EXPRESS -> logoCC.setImageResource(R.drawable.ic_bank_americanexpress)
                                    CardType.JCB -> logoCC.setImageResource(R.drawable.ic_bank_jcb)
                                    CardType.GPN -> logoCC.setImageResource(R.drawable.gpn)
                                    else -> {
                                    }
                                }

                                // Selecting a card returns it as CREDIT_CARD, whichever section
                                // the row is in.
                                cardView.setOnClickListener { onCreditCardSelected(creditCardAccount, it) }
                                try {
                                    // The bank.json lookup is repeated for the logo. On a missing
                                    // BIN or a short account number, the exception is swallowed
                                    // and the row keeps its default bank image while still being
                                    // added.
                                    val data = JSONObject(readAssetJson("bank.json"))
                                    val json_bin = creditCardAccount.accountNumber.substring(0, 6)
                                    val debit = data.getJSONObject(json_bin)
                                    if (debit != null) {
                                        val bank_id =
                                            data.getJSONObject(json_bin).getString("bank_id")
                                        Timber.d("bank_id " + bank_id)
                                        // Maps the "bank_id" value through BankCode.fromBankId.
                                        // Several codes share one image, several use the generic
                                        // unknown image, and any code not listed here leaves the
                                        // default image.
                                        when (BankCode.fromBankId(bank_id)) {
                                            BankCode.AEON -> logoBank.setImageResource(R.drawable.ic_bank_aeon)
                                            BankCode.AMERICANEXPRESSBNI -> logoBank.setImageResource(R.drawable.ic_bank_americanexpress)
                                            BankCode.BALI -> logoBank.setImageResource(R.drawable.bt_ic_unknown)
                                            BankCode.BCA -> logoBank.setImageResource(R.drawable.ic_bank_bca)
                                            BankCode.BCA2 -> logoBank.setImageResource(R.drawable.ic_bank_bca)
                                            BankCode.BNI -> logoBank.setImageResource(R.drawable.ic_bank_bni)
                                            BankCode.BRI -> logoBank.setImageResource(R.drawable.ic_bank_bri)
                                            BankCode.BTN -> logoBank.setImageResource(R.drawable.ic_bank_btn)
                                            BankCode.BTPN -> logoBank.setImageResource(R.drawable.ic_bank_jenius)
                                            BankCode.BUKOPIN -> logoBank.setImageResource(R.drawable.ic_bank_bukopin)
                                            BankCode.BUKOPIN2 -> logoBank.setImageResource(R.drawable.ic_bank_bukopin)
                                            BankCode.CIMB -> logoBank.setImageResource(R.drawable.ic_bank_cimb)
                                            BankCode.CIMBNIAGA -> logoBank.setImageResource(R.drawable.ic_bank_cimb)
                                            BankCode.CITIBANK -> logoBank.setImageResource(R.drawable.ic_bank_citibank)
                                            BankCode.CITIBANK2 -> logoBank.setImageResource(R.drawable.ic_bank_citibank)
                                            BankCode.CITIBANKNA -> logoBank.setImageResource(R.drawable.ic_bank_citibank)
                                            BankCode.DANAMON -> logoBank.setImageResource(R.drawable.ic_bank_danamon)
                                            BankCode.DANAMON2 -> logoBank.setImageResource(R.drawable.ic_bank_danamon)
                                            BankCode.DANAMONID -> logoBank.setImageResource(R.drawable.ic_bank_danamon)
                                            BankCode.HSBC -> logoBank.setImageResource(R.drawable.ic_bank_hsbc)
                                            BankCode.INTERNASIONALID -> logoBank.setImageResource(R.drawable.bt_ic_unknown)
                                            BankCode.LIPPO -> logoBank.setImageResource(R.drawable.bt_ic_unknown)
                                            BankCode.MANDIRIGAZCARD -> logoBank.setImageResource(R.drawable.ic_bank_mandiri)
                                            BankCode.MNC -> logoBank.setImageResource(R.drawable.ic_bank_mnc)
                                            BankCode.MNC2 -> logoBank.setImageResource(R.drawable.ic_bank_mnc)
                                            BankCode.NATIONALNOBU -> logoBank.setImageResource(R.drawable.ic_bank_nobu)
                                            BankCode.NIAGA2 -> logoBank.setImageResource(R.drawable.bt_ic_unknown)
                                            BankCode.NOBU -> logoBank.setImageResource(R.drawable.ic_bank_nobu)
                                            BankCode.OCBC -> logoBank.setImageResource(R.drawable.ic_bank_ocbc)
                                            BankCode.PANIN -> logoBank.setImageResource(R.drawable.ic_bank_panin)
                                            BankCode.PEMBANGUNAN -> logoBank.setImageResource(R.drawable.bt_ic_unknown)
                                            BankCode.PERMATA -> logoBank.setImageResource(R.drawable.ic_bank_permata_)
                                            BankCode.PRIMASWADANA -> logoBank.setImageResource(R.drawable.bt_ic_unknown)
                                            BankCode.UOB -> logoBank.setImageResource(R.drawable.ic_bank_uob)
                                            BankCode.BNI2 -> logoBank.setImageResource(R.drawable.ic_bank_bni)
                                            BankCode.BRI2 -> logoBank.setImageResource(R.drawable.ic_bank_bri)
                                            BankCode.SHINHAN -> logoBank.setImageResource(R.drawable.ic_bank_shinhan)
                                            BankCode.MANDIRI -> logoBank.setImageResource(R.drawable.ic_bank_mandiri)
                                            BankCode.MUAMALAT -> logoBank.setImageResource(R.drawable.bt_ic_unknown)
                                            BankCode.ARTHAGRAHA -> logoBank.setImageResource(R.drawable.ic_bank_arthagraha)
                                            BankCode.ARTAJASA -> logoBank.setImageResource(R.drawable.artajasa)
                                            BankCode.MEGA -> logoBank.setImageResource(R.drawable.ic_bank_mega)
                                            BankCode.TAMARA -> logoBank.setImageResource(R.drawable.bt_ic_unknown)
                                            BankCode.NIAGA -> logoBank.setImageResource(R.drawable.bt_ic_unknown)
                                            BankCode.NEGARA -> logoBank.setImageResource(R.drawable.ic_bank_bni)
                                            BankCode.NEGARAID -> logoBank.setImageResource(R.drawable.ic_bank_bni)
                                            BankCode.DBS -> logoBank.setImageResource(R.drawable.ic_bank_dbs)
                                            BankCode.SINARMAS -> logoBank.setImageResource(R.drawable.ic_bank_sinarmas)
                                            BankCode.UNKNOWN -> logoBank.setImageResource(R.drawable.bt_ic_unknown)
                                            BankCode.STANDARD -> logoBank.setImageResource(R.drawable.bank_standard)
                                            BankCode.CHINA -> logoBank.setImageResource(R.drawable.ic_bank_bankofchina)
                                            BankCode.COMMONWEALTH -> logoBank.setImageResource(R.drawable.ic_bank_commonwealthbank)
                                            BankCode.ICBC -> logoBank.setImageResource(R.drawable.bank_icbc)
                                            BankCode.QNB -> logoBank.setImageResource(R.drawable.ic_bank_qnb_)
                                            BankCode.NUSANTARAPARAHYANGAN -> logoBank.setImageResource(
                                                R.drawable.bank_nusantara_parahyangan
                                            )
                                            BankCode.EKONOMIRAHARJA -> logoBank.setImageResource(R.drawable.bank_ekonomi)
                                            else -> {
                                            }
                                        }
                                    }
                                } catch (e: JSONException) { } catch (e: IndexOutOfBoundsException) { }

                                // The row is attached to the container of the section that
                                // inflated it.
                                if (type == "DEBIT") {
                                    findViewById<LinearLayout>(ViewIds.contentDebitCard).addView(cardRow)
                                } else if (type == "CREDIT") {
                                    findViewById<LinearLayout>(ViewIds.contentCreditCard).addView(cardRow)
                                }
                            }
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Sends the saved card account back under "wallet" with CREDIT_CARD as the method.
     */
    private fun onCreditCardSelected(creditCard: CreditCardAccount, view: View) {
        val i = Intent().apply {
            putExtra("paymentMethod", PaymentMethod.CREDIT_CARD)
            putExtra("wallet", creditCard)
        }
        setResult(RESULT_OK, i)
        finish()
    }

    /**
     * Blocks adding a card until the user is loaded, has a non-blank email and is ACTIVATED. Only
     * then does the add-card dialog open with cardType and cardCallback.
     */
    fun requestAddCard(cardType : String) {
        if (!::user.isInitialized) return
        // A null, empty or whitespace-only email counts as missing and triggers the confirm dialog
        // instead of the add-card flow.
        if (user.email.isNullOrEmpty() || user.email.isNullOrBlank()) {
            // Confirming runs SelectPaymentProfileCallback with this activity; declining runs
            // NoOpCallback.
            AlertDialogs.openDialogWithCancel(
                AlertDialogs.AlertType.SUCCESS,
                AlertDialogs.AlertStyle.CONFIRM,
                this.getStringRes(R.string.lbl_need_email),
                this.getStringRes(R.string.info_error_email_empty),
                this.getStringRes(R.string.lbl_yes),
                this.getStringRes(R.string.lbl_no),
                supportFragmentManager,
                SelectPaymentProfileCallback(this),
                NoOpCallback
            )
        } else {
            when (user.status) {
                MerchantStatus.ACTIVATED -> {
                    // cardCallback receives the dialog's payment response and goes on to the card
                    // payment screen.
                    CreditCardFragment.showAddCardDialog(cardType, supportFragmentManager, cardCallback)
                }
                MerchantStatus.REGISTERED -> {
                    AlertDialogs.openDialog(
                        AlertDialogs.AlertType.INFO,
                        AlertDialogs.AlertStyle.DEFAULT,
                        getString(R.string.lbl_info),
                        getString(R.string.lbl_info_status_upgrade),
                        supportFragmentManager
                    ) {
                        UpgradeAccountActivity.startUpgradeAccountNew(this)
                    }
                }
                MerchantStatus.ON_PROCCESS -> {
                    AlertDialogs.openDialog(
                        AlertDialogs.AlertType.INFO,
                        AlertDialogs.AlertStyle.DEFAULT,
                        getString(R.string.lbl_info),
                        getString(R.string.lbl_info_status_verifikasi),
                        supportFragmentManager
                    ) { }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Handles request codes 89, 75 and 90; every other code is ignored after the base class call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        when (requestCode) {
            // On success the payment view model creates a new transaction id; any other result
            // shows the add-card error dialog.
            89 -> {
                if (resultCode == RESULT_OK) {
                    _vm.newTransactionId()
                } else {
                    showDialogWithDefaults(getString(R.string.lbl_opps),
                        getString(R.string.info_error_add_cc)
                    )
                }
            }

            75 -> {
                if (resultCode == RESULT_OK) {
                    // The "data" extra is cast directly to CCPaymentResponse, so a RESULT_OK
                    // without that extra fails at this cast.
                    val paymentResult =
                        (data?.getSerializableExtra("data") as CCPaymentActivity.CCPaymentResponse)
                    // Only the status "00" counts as success. Then the dashboard account key is
                    // reset, a success dialog is shown and bindListeners reloads the lists so the
                    // new card can appear. Any other status shows the add-card error.
                    if (paymentResult.status.equals("00")) {
                        _vmMain.resetAccountKey()
                        showAccentDialog(getString(R.string.lbl_success),
                            getString(R.string.info_success_add_cc)
                        )
                        bindListeners()
                    } else {
                        showDialogWithDefaults(getString(R.string.lbl_opps_sorry),
                            getString(R.string.info_error_add_cc)
                        )
                    }
                } else {
                    // A result other than RESULT_OK shows the payment error message rather than
                    // the add-card one.
                    showDialogWithDefaults(getString(R.string.lbl_opps_sorry),
                        getString(R.string.info_error_payment_cc)
                    )
                }

            }

            // After the one-click screen started with request code 90, only RESULT_OK triggers a
            // reload.
            90 -> {
                when (resultCode) {
                    RESULT_OK -> {
                        bindListeners()

                    }
                    else -> {
                    }
                }
            }

            else -> {
            }
        }
    }

    /**
     * Shows one-click accounts in the same row layout used for saved cards. Taps are passed to the
     * callback given by onOneKlikLoaded.
     */
    class CardAccountAdapter(
        private val ccAccount: List<ResAccountOneClick>,
        private val callback: (ResAccountOneClick) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Uses the list exactly as given; the adapter never changes it, so a reload means building
         * a new adapter.
         */
        override fun getItemCount(): Int = ccAccount.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever creates CardAccountViewHolder.
            val h = holder as CardAccountViewHolder
            val account = ccAccount[position]

            // These rows have no name, so the name view is hidden and only credentialNumber is
            // shown.
            h.nameText.visibility = View.GONE
            h.noRekText.text = account.credentialNumber

            // The listener is set again on every bind, so a recycled holder always reports the
            // account at its current position.
            h.cardView.setOnClickListener { callback.invoke(account) }

            // Both logos are fixed images, set the same way for every account.
            h.logoBank.setImageResource(R.drawable.oneklik_logo)
            h.logoCC.setImageResource(R.drawable.ic_bank_bca)

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The row is inflated against the parent for layout parameters, with attach set to
            // false; RecyclerView attaches it itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_payment_debit, parent, false)
            return CardAccountViewHolder(view)
        }

        /**
         * Looks up the row's five views once at creation so binding doesn't search the view tree
         * again.
         */
        class CardAccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val logoBank: ImageView = itemView.findViewById(R.id.vLogoBank)
            val nameText: TextView = itemView.findViewById(R.id.vName)
            val noRekText: TextView = itemView.findViewById(R.id.vNoRek)
            val logoCC: ImageView = itemView.findViewById(R.id.vLogoCC)
            val cardView: CardView = itemView.findViewById(R.id.btnDebit)
        }

    }

}
