/*
 * Shows a bottom sheet where the user picks how to pay a store's total, and returns the choice
 * through callback before dismissing. Loading is chained: onActivityCreated starts the user fetch
 * and the one-click fetch, onUserLoaded requests wallet accounts, and onBalanceLoaded requests
 * saved cards. Saved cards therefore appear only after a user and at least one account have
 * loaded. Each selectable row builds a PaymentOption whose first argument is a kind string and
 * whose other slots hold only the chosen account, card or membership entry. The two expandable
 * sections act as an accordion, and a card entered fresh is charged at once by cardResultCallback.
 */
package app.ui.dialog

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.payment.callbacks.PaymentViewModel
import app.util.ViewIds
import app.ui.common.ThemedBottomSheetFragment
import app.payment.support.BankCode
import app.payment.support.CardType
import app.util.formatPrice
import app.model.Account
import app.model.CreditCardAccount
import app.model.PaymentOption
import app.model.User
import app.model.WalletAccount
import app.net.model.ApiResponse2
import app.network.request.CreditCardPaymentRequest
import app.model.response.InvoiceOrder
import app.model.response.MembershipMembers
import app.model.response.ResAccountOneClick
import app.model.response.ResPaymentCreditCard
import app.model.response.ResStoreInfo
import app.util.readAssetJson
import app.util.showFragmentDialogWithDefaults
import app.model.types.MerchantStatus
import app.ui.creditcard.CreditCardFragment
import app.dashboard.MainViewModel
import app.membership.MembershipViewModel
import app.model.membership.MembershipList
import net.cachapa.expandablelayout.ExpandableLayout
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.more.UpgradeAccountActivity
import net.velrolia.ewallet.ui.oneclick.BCAOneClickActivity
import net.velrolia.ewallet.ui.payment.CCPaymentActivity
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * The caller must set callback and must put resStoreInfo, totalAmount and isQrCashier into the
 * arguments before the dialog is shown. onActivityCreated reads all three with non-null casts, so
 * a missing key throws while the dialog is being created.
 */
class PaymentMethodDialog: ThemedBottomSheetFragment() {
    /**
     * Receives exactly one PaymentOption from whichever row handler fires first. Each handler
     * calls it and then dismisses the dialog, so it runs at most once per tap and is never called
     * for a newly entered card.
     */
    lateinit var callback: (option: PaymentOption)->Unit
    /**
     * All three view models are obtained in onActivityCreated with this fragment as the scope.
     * Their instances therefore live and die with this dialog and are not shared with the host
     * activity.
     */
    lateinit var _vm: PaymentViewModel
    lateinit var _vmDashboard: MainViewModel
    lateinit var membershipViewModel:MembershipViewModel
    lateinit var resStoreInfo: ResStoreInfo
    /**
     * Assigned only in onUserLoaded on a successful response. Both "add" handlers read
     * user.status, so they depend on that load having finished before the user taps them.
     */
    lateinit var user: User
    var isQrCashier:Boolean=false
    /**
     * cardResultCallback charges a newly entered card only while this is non-null, and passes it
     * as the invoice being paid.
     */
    var paymentData:InvoiceOrder?=null
    /**
     * Replaced by the totalAmount argument in onActivityCreated and shown in vTotalAmount exactly
     * as given, with no formatting applied.
     */
    var totalAmount:String?=""


    companion object {
        /**
         * A fixed, unlocalized label for this dialog.
         */
        fun getDialogTitle() = "Payment Method Dialog"
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching to the container, because the fragment framework attaches the
        // returned view itself.
        return inflater.inflate(R.layout.dialog_payment_method, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this) scopes each model to this fragment, so any data loaded here
        // is lost once the dialog is destroyed.
        _vm = ViewModelProviders.of(this).get(PaymentViewModel::class.java)
        _vmDashboard =  ViewModelProviders.of(this).get(MainViewModel::class.java)
        membershipViewModel = ViewModelProviders.of(this).get(MembershipViewModel::class.java)
        // Both getSerializable and the cast must yield a value. A missing key gives null, and the
        // cast to a non-null type then throws.
        resStoreInfo= arguments?.getSerializable("resStoreInfo") as ResStoreInfo
        totalAmount= arguments?.getSerializable("totalAmount") as String
        isQrCashier= arguments?.getSerializable("isQrCashier") as Boolean
        // The store name and the total are written straight from the arguments. The dashboard data
        // loaded later does not change them.
        requireView().findViewById<AppCompatTextView>(ViewIds.vMerchantName).text=resStoreInfo.store.storeName
        requireView().findViewById<AppCompatTextView>(ViewIds.vTotalAmount).text=totalAmount

        // The two section headers form an accordion: opening one section collapses the other, as
        // the toggle methods below show.
        requireView().findViewById<LinearLayout>(ViewIds.oneClick).setOnClickListener(this::toggleOneClickSection)
        requireView().findViewById<LinearLayout>(ViewIds.ccCard).setOnClickListener(this::toggleCreditCardSection)

        // The listener is attached right away, but the handler reads user. A tap before
        // onUserLoaded has stored a user finds the lateinit property unset.
        requireView().findViewById<LinearLayout>(ViewIds.addOneClick).setOnClickListener(this::onAddOneClickClick)

        // Starts the chain user, then accounts, then cards. Each step registers its observer only
        // after the previous step has succeeded.
        _vmDashboard.getDashboardLiveData().observe(this, this::onUserLoaded)
        // The one-click list loads on its own schedule, independent of the user and account chain.
        loadOneKlikAccounts()
        if(isQrCashier){
            // The membership credit row is requested only for QR-cashier payments to the store
            // with this id. For every other case, loadingTOkTOk and tokTokKasbon keep whatever
            // visibility the layout gives them.
            if(resStoreInfo.store.id==541){
                membershipViewModel.loadMembershipDetail("c05CSmxmdmlUeGtXdkFnYlAzYTJnQT09").observe(this, this::onMembershipLoaded)

            }
        }

    }

    /**
     * Invoked by CreditCardFragment with the card the user just typed in. Instead of adding a
     * saved row, it starts a card payment for paymentData. On success it opens CCPaymentActivity
     * with the returned redirect URL. On error it shows the server message. It does nothing at all
     * while paymentData is null.
     */
    private val cardResultCallback: (CreditCardPaymentRequest) -> Unit = {
        if (paymentData != null) {
            // Only the security code is filled in this account object. Every other field is an
            // empty string, zero or false, because the card number, name and expiry go to
            // payWithCard as separate arguments.
            val p = CreditCardAccount("", "", "", "", "",
                0, "", "", "", "", "", "", it.cardSecurityCode, "", false)
            val data = _vm.payWithCard("",
                it.cardName,
                it.cardNo,
                it.cardExpiryYear,
                it.cardExpiryMonth,
                it.cardTokenUse,
                p,
                paymentData!!, resStoreInfo)
            // Observed with this fragment as owner, so no updates arrive once the dialog's
            // lifecycle has ended. LOADING and any other status fall into the empty branch and
            // change nothing on screen.
            data.observe(this, Observer { k ->
                when (k?.status) {
                    ApiResponse2.Status2.SUCCESS -> {
                        // A SUCCESS with null data starts no activity and shows no message.
                        if (k.data != null) {

                            // The redirect data mixes two sources. The token and security code
                            // come from the server response and may be null. The number, expiry
                            // and type come from the card that was entered.
                            val redirectData = ResPaymentCreditCard.PGInsertPaymentRedirectData(k.data.redirectData?.cardToken,
                                it.cardNo,
                                it.cardExpiryYear,
                                it.cardExpiryMonth,
                                it.cardType,
                                k.data.redirectData?.cardSecurityCode)
                            CCPaymentActivity.startFromFragment(this, k.data.redirectURL, redirectData)
                        }
                    }
                    ApiResponse2.Status2.ERROR -> {
                        // The dialog title is fixed, and the body is whatever message the response
                        // carries.
                        showFragmentDialogWithDefaults(this, getString(R.string.lbl_opps_sorry), k.message)
                    }
                    else -> {}
                }
            }
            )
        }
    }

    /**
     * Fills the saved-card section. SUCCESS ends the spinner and, for a non-empty list, removes
     * every existing row before adding one per card, so repeated emissions do not duplicate rows.
     * A null or empty list skips removeAllViews, so rows from an earlier emission stay. ERROR only
     * ends the spinner and shows no message.
     */
    private fun bindCreditCards(k: ApiResponse2<List<CreditCardAccount>>?) {
        when (k?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                setPaymentLoading(false)
                if (k.data != null && k.data.isNotEmpty()) {
                    // Needs the fragment to be attached. A null context makes the cast to
                    // LayoutInflater throw.
                    val li: LayoutInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    Timber.d(k.data.toString())
                    requireView().findViewById<LinearLayout>(ViewIds.contentCreditCard).removeAllViews()
                    k.data.forEach {
                        // Each row is inflated with contentCreditCard as the parent for layout
                        // params but is not attached yet. addView at the end of the loop attaches
                        // it.
                        val row = li.inflate(R.layout.row_wallet_account, requireView().findViewById(ViewIds.contentCreditCard), false)

                        val rek = row.findViewById<TextView>(R.id.txvRek)
                        val status = row.findViewById<TextView>(R.id.txvStatus)
                        val name = row.findViewById<TextView>(R.id.txvName)
                        val imgBank = row.findViewById<ImageView>(R.id.imgBank)
                        val btnOption = row.findViewById<LinearLayout>(R.id.btnOption)
                        val vContent = row.findViewById<LinearLayout>(R.id.vContent)
                        val imgDelete = row.findViewById<ImageView>(R.id.imgDelete)
                        rek.text = it.accountNumber
                        // Card rows hide the status label, so each row shows only the account
                        // number, the card name and the icons.
                        status.visibility = View.GONE
                        name.text = it.cardName

                        // The card brand is derived from the card number and sets the left icon. A
                        // number the brand check cannot match yields UNKNOWN, which shows the
                        // placeholder drawable.
                        imgBank.setImageResource(when (CardType.fromCardNumber(it.cardNumber)) {
                            CardType.UNKNOWN -> R.drawable.bt_ic_unknown
                            CardType.VISA -> R.drawable.ic_bank_visa
                            CardType.MASTERCARD -> R.drawable.ic_bank_mastercard
                            CardType.AMERICAN_EXPRESS -> R.drawable.ic_bank_americanexpress
                            CardType.JCB -> R.drawable.ic_bank_jcb
                            CardType.GPN -> R.drawable.gpn
                        })
                        try {
                            // The issuing bank is looked up by the first six digits of the card number
                            val obj = JSONObject(readAssetJson("bank.json"))
                            // A number shorter than six characters is looked up as it is.
                            val key = it.accountNumber.take(6)
                            // org.json's getJSONObject throws JSONException when the key is absent
                            // rather than returning null. An unlisted prefix therefore jumps to
                            // the empty catch, and the row keeps only its brand icon.
                            if (obj.getJSONObject(key) != null) {
                                // Each entry in the asset is expected to be an object holding a
                                // bank_id string. A missing bank_id also throws and skips the
                                // icon.
                                val bankCode = obj.getJSONObject(key).getString("bank_id")
                                Timber.d("bank_id $bankCode")
                                val bankCodes = BankCode.fromBankId(bankCode)

                                // The when is used as an expression with no else, so it must list
                                // every BankCode entry. Adding an entry to BankCode stops
                                // compilation until a drawable is chosen here. Several codes, such
                                // as BALI, NIAGA and LIPPO, share the placeholder, and numbered
                                // variants such as BRI2 reuse their parent's icon.
                                val bankIcon = when (bankCodes) {
                                    BankCode.UNKNOWN -> {
                                        R.drawable.bt_ic_unknown
                                    }
                                    BankCode.AEON -> {
                                        R.drawable.ic_bank_aeon
                                    }
                                    BankCode.AMERICANEXPRESSBNI -> {
                                        R.drawable.ic_bank_americanexpress
                                    }
                                    BankCode.DBS -> {
                                        R.drawable.ic_bank_dbs
                                    }
                                    BankCode.ARTHAGRAHA -> {
                                        R.drawable.ic_bank_arthagraha
                                    }
                                    BankCode.BALI -> {
                                        R.drawable.bt_ic_unknown
                                    }
                                    BankCode.BUKOPIN -> {
                                        R.drawable.ic_bank_bukopin
                                    }
                                    BankCode.BCA -> {
                                        R.drawable.ic_bank_bca
                                    }
                                    BankCode.CIMB -> {
                                        R.drawable.ic_bank_cimb
                                    }
                                    BankCode.DANAMONID -> {
                                        R.drawable.ic_bank_danamon
                                    }
                                    BankCode.INTERNASIONALID -> {
                                        R.drawable.bt_ic_unknown
                                    }
                                    BankCode.MANDIRI -> {
                                        R.drawable.ic_bank_mandiri
                                    }
                                    BankCode.MEGA -> {
                                        R.drawable.ic_bank_mega
                                    }
                                    BankCode.MNC -> {
                                        R.drawable.ic_bank_mnc
                                    }
                                    BankCode.NEGARA -> {
                                        R.drawable.ic_bank_bni
                                    }
                                    BankCode.NEGARAID -> {
                                        R.drawable.ic_bank_bni
                                    }
                                    BankCode.OCBC -> {
                                        R.drawable.ic_bank_ocbc
                                    }
                                    BankCode.CHINA -> {
                                        R.drawable.ic_bank_bankofchina
                                    }
                                    BankCode.PANIN -> {
                                        R.drawable.ic_bank_panin
                                    }
                                    BankCode.PERMATA -> {
                                        R.drawable.ic_bank_permata_
                                    }
                                    BankCode.QNB -> {
                                        R.drawable.ic_bank_qnb_
                                    }
                                    BankCode.BRI -> {
                                        R.drawable.ic_bank_bri
                                    }
                                    BankCode.BTN -> {
                                        R.drawable.ic_bank_btn
                                    }
                                    BankCode.BTPN -> {
                                        R.drawable.ic_bank_jenius
                                    }
                                    BankCode.UOB -> {
                                        R.drawable.ic_bank_uob
                                    }
                                    BankCode.CITIBANK -> {
                                        R.drawable.ic_bank_citibank
                                    }
                                    BankCode.HSBC -> {
                                        R.drawable.ic_bank_hsbc
                                    }
                                    BankCode.NIAGA -> {
                                        R.drawable.bt_ic_unknown
                                    }
                                    BankCode.EKONOMIRAHARJA -> {
                                        R.drawable.bank_ekonomi
                                    }
                                    BankCode.ICBC -> {
                                        R.drawable.bank_icbc
                                    }
                                    BankCode.MUAMALAT -> {
                                        R.drawable.bt_ic_unknown
                                    }
                                    BankCode.NUSANTARAPARAHYANGAN -> {
                                        R.drawable.bank_nusantara_parahyangan
                                    }
                                    BankCode.PEMBANGUNAN -> {
                                        R.drawable.bt_ic_unknown
                                    }
                                    BankCode.SINARMAS -> {
                                        R.drawable.ic_bank_sinarmas
                                    }
                                    BankCode.LIPPO -> {
                                        R.drawable.bt_ic_unknown
                                    }
                                    BankCode.PRIMASWADANA -> {
                                        R.drawable.bt_ic_unknown
                                    }
                                    BankCode.SHINHAN -> {
                                        R.drawable.ic_bank_shinhan
                                    }
                                    BankCode.STANDARD -> {
                                        R.drawable.bank_standard
                                    }
                                    BankCode.TAMARA -> {
                                        R.drawable.bt_ic_unknown
                                    }
                                    BankCode.DANAMON -> {
                                        R.drawable.ic_bank_danamon
                                    }
                                    BankCode.CITIBANKNA -> {
                                        R.drawable.ic_bank_citibank
                                    }
                                    BankCode.BNI -> {
                                        R.drawable.ic_bank_bni
                                    }
                                    BankCode.MANDIRIGAZCARD -> {
                                        R.drawable.ic_bank_mandiri
                                    }
                                    BankCode.CIMBNIAGA -> {
                                        R.drawable.ic_bank_cimb
                                    }
                                    BankCode.BRI2 -> {
                                        R.drawable.ic_bank_bri
                                    }
                                    BankCode.BNI2 -> {
                                        R.drawable.ic_bank_bni
                                    }
                                    BankCode.NIAGA2 -> {
                                        R.drawable.bt_ic_unknown
                                    }
                                    BankCode.NATIONALNOBU -> {
                                        R.drawable.ic_bank_nobu
                                    }
                                    BankCode.BUKOPIN2 -> {
                                        R.drawable.ic_bank_bukopin
                                    }
                                    BankCode.NOBU -> {
                                        R.drawable.ic_bank_nobu
                                    }
                                    BankCode.BCA2 -> {
                                        R.drawable.ic_bank_bca
                                    }
                                    BankCode.DANAMON2 -> {
                                        R.drawable.ic_bank_danamon
                                    }
                                    BankCode.CITIBANK2 -> {
                                        R.drawable.ic_bank_citibank
                                    }
                                    BankCode.MNC2 -> {
                                        R.drawable.ic_bank_mnc
                                    }
                                    BankCode.COMMONWEALTH -> {
                                        R.drawable.ic_bank_commonwealthbank
                                    }
                                    BankCode.ARTAJASA -> {
                                        R.drawable.artajasa
                                    }
                                }

                                // The height of 100 is in raw pixels, since LayoutParams takes
                                // pixels, so the icon's physical size varies with screen density.
                                val lp = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    100
                                )

                                // The issuing-bank icon goes into the imgDelete slot, while
                                // imgBank keeps the brand icon set above.
                                imgDelete.setImageResource(bankIcon)

                                imgDelete.layoutParams = lp
                            }
                        } catch (e: JSONException) {
                        }
                        // Tapping the row content returns that saved card as the chosen option.
                        vContent.setOnClickListener { v ->
                            onCreditCardSelected(it, v)
                        }
                        requireView().findViewById<LinearLayout>(ViewIds.contentCreditCard).addView(row)

                    }
                }
                // This listener is set on every SUCCESS, even when the list is empty. It is not
                // set after LOADING or ERROR, so the add-card button does nothing until one load
                // has succeeded.
                requireView().findViewById<LinearLayout>(ViewIds.addCC).setOnClickListener { v ->
                    onAddCreditCardClick(v)
                }
            }
            ApiResponse2.Status2.ERROR -> {
                setPaymentLoading(false)
            }
            ApiResponse2.Status2.LOADING -> {
                setPaymentLoading(true)
            }
            else -> {}
        }
    }

    /**
     * Returns a saved card under the kind "CREDIT_CARD". The account, one-click and membership
     * slots are null.
     */
    private fun onCreditCardSelected(cc: CreditCardAccount, v: View) {
        callback(PaymentOption("CREDIT_CARD", null, null, cc, null))
        dismiss()
    }

    /**
     * Branches on the loaded user's status. ACTIVATED opens the card-entry fragment in pay mode.
     * REGISTERED shows an info dialog whose positive button starts the account upgrade.
     * ON_PROCCESS shows an info dialog whose positive button does nothing. Any other status
     * ignores the tap.
     */
    private fun onAddCreditCardClick(v: View) {
        when (user.status) {
            MerchantStatus.ACTIVATED -> {
                CreditCardFragment().apply {
                    // Wiring the result to cardResultCallback means an entered card is charged
                    // right away, not added to the saved list.
                    resultCallback = cardResultCallback
                    arguments = Bundle().apply {
                        putSerializable("isPay",true)
                        putString("title", "Credit")
                    }
                }.show(childFragmentManager, "ADD_CC")
            }
            // Both dialogs use the INFO category and DEFAULT type and differ only in body text and
            // positive action.
            MerchantStatus.REGISTERED -> {
                AppDialog().apply {
                    onPositiveCallback = {
                        UpgradeAccountActivity.startUpgradeAccountNew(this@PaymentMethodDialog.requireActivity())
                    }
                    arguments = Bundle().apply {
                        putSerializable("category", AppDialog.DialogCategory.INFO)
                        putSerializable("type", AppDialog.DialogType.DEFAULT)
                        putString("title", this@PaymentMethodDialog.getString(R.string.lbl_info))
                        putString("content", this@PaymentMethodDialog.getString(R.string.lbl_info_status_upgrade))
                    }
                }.show(childFragmentManager, "AppDialog")
            }
            MerchantStatus.ON_PROCCESS -> {
                AppDialog().apply {
                    onPositiveCallback = {}
                    arguments = Bundle().apply {
                        putSerializable("category", AppDialog.DialogCategory.INFO)
                        putSerializable("type", AppDialog.DialogType.DEFAULT)
                        putString("title", this@PaymentMethodDialog.getString(R.string.lbl_info))
                        putString("content", this@PaymentMethodDialog.getString(R.string.lbl_info_status_verifikasi))
                    }
                }.show(childFragmentManager, "AppDialog")
            }
            else -> {}
        }
    }




    /**
     * Controls the membership credit row. SUCCESS first hides both the spinner and the row, then
     * shows the row only if the first membership entry has a limit whose status is exactly
     * "ACTIVE". A null limit, any other status, or null or empty contents leave the row hidden.
     * ERROR also hides both.
     */
    private fun onMembershipLoaded(k: ApiResponse2<MembershipMembers>?) {
        when (k?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                requireView().findViewById<LinearLayout>(ViewIds.loadingTOkTOk).visibility = View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.tokTokKasbon).visibility = View.GONE
                if(k.data!=null){
                    Timber.d("RESMEMBERSHIPMEMBER ${k.data}")
                    if(!k.data.contents.isNullOrEmpty()){
                        // Only the first membership entry is considered; any later entries are
                        // ignored.
                        val data=k!!.data!!.contents!![0]
                        val indodanaLimit=data!!.indodanaLimit
                        if(indodanaLimit!=null){
                            when(indodanaLimit.status){
                                "ACTIVE" ->{
                                    requireView().findViewById<LinearLayout>(ViewIds.loadingTOkTOk).visibility = View.GONE
                                    // The limit balance is formatted by formatPrice with "Rp" as
                                    // the currency prefix.
                                    requireView().findViewById<AppCompatTextView>(ViewIds.txvLimit).text=
                                        formatPrice(indodanaLimit.limit_balance, "Rp")
                                    requireView().findViewById<LinearLayout>(ViewIds.tokTokKasbon).visibility = View.VISIBLE
                                    // The click handler captures this same first entry, so a tap
                                    // returns the entry whose limit is being displayed.
                                    requireView().findViewById<LinearLayout>(ViewIds.tokTokKasbon).setOnClickListener { v ->
                                        onTokTokClick(data, v)
                                    }
                                }
                            }
                        }

                    }
                }

            }
            ApiResponse2.Status2.ERROR -> {
                requireView().findViewById<LinearLayout>(ViewIds.loadingTOkTOk).visibility = View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.tokTokKasbon).visibility = View.GONE
            }
            // While loading, only the spinner shows, so the row cannot be tapped before its data
            // arrives.
            ApiResponse2.Status2.LOADING -> {
                requireView().findViewById<LinearLayout>(ViewIds.loadingTOkTOk).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.tokTokKasbon).visibility = View.GONE
            }
            else -> {

            }
        }
    }

    /**
     * Returns the membership entry under the kind "TOK_TOK". The account, one-click and card slots
     * are null.
     */
    private fun onTokTokClick(data: MembershipList, v: View) {
        callback(PaymentOption("TOK_TOK", null, null, null, data))

        dismiss()
    }

    /**
     * Fills the one-click section in the same way as bindCreditCards. SUCCESS hides the spinner
     * and the error row and rebuilds contentOneKlik from a non-empty list. ERROR turns the error
     * row into a retry button. LOADING shows the spinner. A null or empty list leaves earlier rows
     * in place.
     */
    private fun bindOneKlik(k: ApiResponse2<List<ResAccountOneClick>>?) {
        when (k?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                requireView().findViewById<LinearLayout>(ViewIds.progressOneKlik).visibility = View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.errorOneKlik).visibility = View.GONE
                if (k.data != null && k.data.isNotEmpty()) {
                    val li: LayoutInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

                    requireView().findViewById<LinearLayout>(ViewIds.contentOneKlik).removeAllViews()
                    k.data.forEach {
                        val row = li.inflate(R.layout.row_wallet_account, requireView().findViewById(ViewIds.contentCreditCard), false)

                        val rek = row.findViewById<TextView>(R.id.txvRek)
                        val status = row.findViewById<TextView>(R.id.txvStatus)
                        val name = row.findViewById<TextView>(R.id.txvName)
                        val tgh = row.findViewById<LinearLayout>(R.id.tgh)
                        val imgBank = row.findViewById<ImageView>(R.id.imgBank)
                        val btnOption = row.findViewById<LinearLayout>(R.id.btnOption)
                        val vContent = row.findViewById<LinearLayout>(R.id.vContent)
                        val imgDelete = row.findViewById<ImageView>(R.id.imgDelete)
                        // Every one-click row shows the same logo and the same bank icon, whatever
                        // the account. Only the credential number differs between rows.
                        imgBank.setImageResource(R.drawable.oneklik_logo)
                        rek.text = it.credentialNumber
                        // Both labels are set to 13sp. The status label becomes a bold fixed
                        // string and the name label a fixed caption, so neither varies by account.
                        status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                        status.text = getString(R.string.lbl_paspor)
                        status.typeface = Typeface.DEFAULT_BOLD
                        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                        name.text = getString(R.string.lbl_card_no)
                        // The tgh block is hidden for one-click rows.
                        tgh.visibility = View.GONE
                        imgDelete.setImageResource(R.drawable.ic_bank_bca)


                        requireView().findViewById<LinearLayout>(ViewIds.contentOneKlik).addView(row)
                        // The listener is attached after addView. The order does not matter,
                        // because vContent is the same view object either way.
                        vContent.setOnClickListener { v ->
                            onOneKlikClick(it, v)
                        }
                    }
                }
                
            }
            ApiResponse2.Status2.ERROR -> {
                requireView().findViewById<LinearLayout>(ViewIds.progressOneKlik).visibility = View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.errorOneKlik).visibility = View.VISIBLE
                // The error row itself is the retry control. Each tap runs loadOneKlikAccounts
                // again.
                requireView().findViewById<LinearLayout>(ViewIds.errorOneKlik).setOnClickListener(this::onRetryOneKlikClick)
            }
            ApiResponse2.Status2.LOADING -> {
                requireView().findViewById<LinearLayout>(ViewIds.progressOneKlik).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(ViewIds.errorOneKlik).visibility = View.GONE
            }
            else -> {}
        }
    }

    /**
     * Returns the one-click account under the kind "ONE_KLIK". The account, card and membership
     * slots are null.
     */
    private fun onOneKlikClick(oneClickAccount: ResAccountOneClick, v: View) {
        callback(PaymentOption("ONE_KLIK", null, oneClickAccount, null, null))

        dismiss()

    }

    /**
     * Each retry registers another observer on whatever getTransactionHistory returns this time.
     */
    private fun onRetryOneKlikClick(v: View) {
        loadOneKlikAccounts()
    }

    /**
     * Collapses the card section and resets its caret before toggling the one-click section. At
     * most one of the two sections is open after any tap.
     */
    private fun toggleOneClickSection(v: View) {
        requireView().findViewById<ExpandableLayout>(ViewIds.vCollapseCC).collapse()
        requireView().findViewById<AppCompatImageView>(ViewIds.vCaretCC).setImageResource(R.drawable.baseline_keyboard_arrow_down_blue_24)
        val vExpand = requireView().findViewById<AppCompatImageView>(ViewIds.vCarretBca)

        val vCollapse = requireView().findViewById<ExpandableLayout>(ViewIds.vCollapseBca)

        // Toggle runs before isExpanded is read, so the caret reflects the new state: up when
        // open, down when closed.
        vCollapse.toggle()
        vExpand.setImageResource(
            if (vCollapse.isExpanded) R.drawable.baseline_keyboard_arrow_up_blue_24
            else R.drawable.baseline_keyboard_arrow_down_blue_24
        )
    }

    /**
     * Mirrors toggleOneClickSection with the two sections swapped.
     */
    private fun toggleCreditCardSection(v: View) {
        requireView().findViewById<ExpandableLayout>(ViewIds.vCollapseBca).collapse()
        requireView().findViewById<AppCompatImageView>(ViewIds.vCarretBca).setImageResource(R.drawable.baseline_keyboard_arrow_down_blue_24)
        val vExpand = requireView().findViewById<AppCompatImageView>(ViewIds.vCaretCC)
        val vCollapse = requireView().findViewById<ExpandableLayout>(ViewIds.vCollapseCC)

        vCollapse.toggle()
        vExpand.setImageResource(
            if (vCollapse.isExpanded) R.drawable.baseline_keyboard_arrow_up_blue_24
            else R.drawable.baseline_keyboard_arrow_down_blue_24
        )
    }

    /**
     * Uses the same status branches as onAddCreditCardClick. ACTIVATED opens the one-click
     * activity for a result, and the two dialogs are identical to those in the card flow.
     */
    private fun onAddOneClickClick(v: View) {
        when (user.status) {
            MerchantStatus.ACTIVATED -> {
               BCAOneClickActivity.openForResult(this)
            }
            MerchantStatus.REGISTERED -> {
                AppDialog().apply {
                    onPositiveCallback = {
                        UpgradeAccountActivity.startUpgradeAccountNew(this@PaymentMethodDialog.requireActivity())
                    }
                    arguments = Bundle().apply {
                        putSerializable("category", AppDialog.DialogCategory.INFO)
                        putSerializable("type", AppDialog.DialogType.DEFAULT)
                        putString("title", this@PaymentMethodDialog.getString(R.string.lbl_info))
                        putString("content", this@PaymentMethodDialog.getString(R.string.lbl_info_status_upgrade))
                    }
                }.show(childFragmentManager, "AppDialog")
            }
            MerchantStatus.ON_PROCCESS -> {
                AppDialog().apply {
                    onPositiveCallback = {}
                    arguments = Bundle().apply {
                        putSerializable("category", AppDialog.DialogCategory.INFO)
                        putSerializable("type", AppDialog.DialogType.DEFAULT)
                        putString("title", this@PaymentMethodDialog.getString(R.string.lbl_info))
                        putString("content", this@PaymentMethodDialog.getString(R.string.lbl_info_status_verifikasi))
                    }
                }.show(childFragmentManager, "AppDialog")
            }
            else -> {}
        }
    }

    /**
     * On SUCCESS with data, stores the user, shows the payment spinner and starts the account
     * fetch. SUCCESS with null data does nothing. ERROR shows the server message. LOADING is
     * ignored.
     */
    private fun onUserLoaded(k: ApiResponse2<User>?) {
        when (k?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                if (k.data != null) {
                    user = k.data
                    setPaymentLoading(true)
                    // Each SUCCESS emission registers a further observer on the accounts LiveData.
                    _vm.getAccounts().observe(this, this::onBalanceLoaded)
                }
            }
            ApiResponse2.Status2.ERROR -> {
                showFragmentDialogWithDefaults(this, getString(R.string.lbl_opps), k.message)
            }
            else -> {}
        }
    }

    /**
     * A null list does nothing, so the spinner set in onUserLoaded stays on screen. Otherwise the
     * first account becomes the balance row, and only then is the card list requested.
     */
    private fun onBalanceLoaded(list: List<WalletAccount>?) {
        list?.apply {
            try {
                // An empty list throws here. The catch then skips the card load and ends the
                // loading state set in onUserLoaded.
                val acc = list[0]
                // Only the first account's balance is shown, with "Rp" as the prefix.
                requireView().findViewById<AppCompatTextView>(ViewIds.txvSaldo).text = formatPrice(acc.balance, "Rp")
                requireView().findViewById<LinearLayout>(ViewIds.kasBayarind).setOnClickListener {
                    // The balance row returns that first account under the kind "KAS_BAYARIND".
                    onKasBayarindClick(acc, it)
                }
                // The outer this is needed because this inside apply refers to the list.
                // Registering here makes the card list depend on the balance step having
                // succeeded.
                _vm.getPaymentMethods().observe(this@PaymentMethodDialog, this@PaymentMethodDialog::bindCreditCards)
            } catch (e:Exception){
                // Any exception in this block, not only an empty list, is logged and ends the
                // loading state, so the payment container becomes visible again.
                Timber.e(e)
                setPaymentLoading(false)
            }
        }
    }

    private fun onKasBayarindClick(acc: Account, v: View) {
        callback(PaymentOption("KAS_BAYARIND", acc, null, null, null))

        dismiss()
    }

    /**
     * Feeds the result of getTransactionHistory into bindOneKlik. It is used for both the first
     * load and every retry.
     */
    private fun loadOneKlikAccounts() {
        _vm.getTransactionHistory().observe(this, this::bindOneKlik)
    }

    /**
     * Shows either the payment container or its spinner, never both. true hides the options while
     * the accounts and cards load.
     */
    private fun setPaymentLoading(loading: Boolean) {
        if (loading) {
            requireView().findViewById<LinearLayout>(ViewIds.paymentContainer).visibility = View.GONE
            requireView().findViewById<ProgressBar>(ViewIds.progressPaymentMethod).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.paymentContainer).visibility = View.VISIBLE
            requireView().findViewById<ProgressBar>(ViewIds.progressPaymentMethod).visibility = View.GONE
        }
    }

}
