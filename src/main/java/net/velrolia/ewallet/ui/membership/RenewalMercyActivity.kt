/*
 * Shows a membership renewal screen: it loads the member's card through MembershipViewModel, lets
 * the user pick a payment method in SelectPaymentActivity, and passes a ReqGlobalPayment to
 * GlobalPaymentDialog. Intent extras supply the member id, the seller account and the amount, and
 * the amount shown and charged comes from the intent, not from the loaded membership. The load
 * state decides which of vLoading, vError, vContent and lnyBottom is visible. The chosen method
 * comes back through onActivityResult, which stores the matching account object before
 * updatePaymentMethodView reads it, so that order must be kept. Pay does anything only after the
 * membership load has succeeded.
 */
package net.velrolia.ewallet.ui.membership

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_renewal_mercy.*
import app.model.membership.MembershipList
import app.payment.support.BankCode
import app.model.types.OrderType
import app.model.types.PaymentMethod
import app.util.formatPrice
import app.model.CreditCardAccount
import app.model.WalletAccount
import app.net.model.ApiResponse2
import app.network.request.ReqGlobalPayment
import app.model.response.ResAccountOneClick
import app.util.readAssetJson
import app.ui.LockScreenActivity
import app.ui.dialog.GlobalPaymentDialog
import app.membership.MembershipViewModel
import app.membership.RenewalMembershipPaymentCallback
import app.payment.callbacks.PaymentViewModel
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.payment.SelectPaymentActivity
import org.json.JSONException
import org.json.JSONObject

/**
 * State is filled in stages: intent extras in onCreate, the membership list on a successful load,
 * and the payment account when the chooser returns.
 */
class RenewalMercyActivity : LockScreenActivity() {

    /**
     * Set only when the chooser returns ONE_KLIK; updatePaymentMethodView shows its
     * credentialNumber for that method.
     */
    lateinit var resAccountOneClick: ResAccountOneClick
    /**
     * Holds the last method returned by the chooser, and is assigned even for methods that the
     * when in onActivityResult does not handle.
     */
    lateinit var paymentMethod: PaymentMethod
    lateinit var membershipViewModel: MembershipViewModel
    lateinit var memberId: String
    /**
     * Set only on a successful load with non-null data; onPayClick checks isInitialized on it
     * before reading it.
     */
    lateinit var resMembershipList: MembershipList
    /**
     * Sent as sellerUsername in the payment request.
     */
    lateinit var pasarindAccount: String
    /**
     * Set only for CREDIT_CARD results; its accountNumber selects the bank entry and its
     * cardNumber is the text shown on screen.
     */
    lateinit var creditCardAccount: CreditCardAccount
    /**
     * Read from the intent and used both for the displayed price and the request total; stays 0.0
     * when the extra is absent.
     */
    var amount: Double = 0.0

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_renewal_mercy)

        // ViewModelProviders.of(this) scopes both models to this activity, so they survive
        // configuration changes and are cleared when it finishes.
        membershipViewModel = ViewModelProviders.of(this).get(MembershipViewModel::class.java)
        val paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel::class.java)

        // getSerializableExtra returns null for a missing key, and casting null to the non-null
        // String type throws, so these three extras must be present as Strings.
        memberId = intent.getSerializableExtra("memberId") as String
        pasarindAccount = intent.getSerializableExtra("pasarindAccount") as String
        var storeId = intent.getSerializableExtra("storeId") as String
        amount = (intent.getDoubleExtra("amount", 0.0))

        vToolbar.title = "Renewal Membership"
        vToolbar.setNavigationOnClickListener(this::onNavigationClick)

        // The observer is bound to this activity's lifecycle, so state changes are delivered only
        // while it is active and stop once it is destroyed.
        membershipViewModel.loadMembershipCard(memberId).observe(this, this::onMembershipStateChanged)

        // All four rows open the same chooser, so tapping the row of the method now shown lets the
        // user change it.
        selectPayment.setOnClickListener(this::onSelectPaymentClick)
        paymentBayarind.setOnClickListener(this::onBayarindClick)
        paymentOneklik.setOnClickListener(this::onOneKlikClick)
        paymentCC.setOnClickListener(this::onCreditCardClick)
        btnPay.setOnClickListener(this::onPayClick)
    }

    fun onNavigationClick(view: View) {
        super.onBackPressed()
    }

    /**
     * A null resource gives a null status, which falls to the empty else branch and leaves every
     * view unchanged.
     */
    fun onMembershipStateChanged(resource: ApiResponse2<MembershipList>?) {
        when (resource?.status) {
            ApiResponse2.Status2.LOADING -> setLoading(true)
            ApiResponse2.Status2.SUCCESS -> {
                setLoading(false)
                // On SUCCESS with null data the content is still shown, but resMembershipList
                // stays unset, so a later tap on pay does nothing.
                val membershipList = resource?.data
                if (membershipList != null) {
                  // The price shown is the intent amount, not a field of the loaded membership
                  // list.
                  vAmount.text = formatPrice(
                          amount,
                          ""
                  )
          activeUntil.text = "Active until: " + membershipList.activeUntil
          resMembershipList = membershipList
                }
            }
            // Hides the content and lnyBottom and shows only the error view; nothing in this class
            // sets them back, so the screen stays in that state.
            ApiResponse2.Status2.ERROR -> {
        vLoading.visibility = View.GONE
        vError.visibility = View.VISIBLE
        vContent.visibility = View.GONE
        lnyBottom.visibility = View.GONE
            }
            else -> {}
        }
    }

    fun onSelectPaymentClick(view: View) {
        val intent = Intent(this, SelectPaymentActivity::class.java)
        // Request code 88 is the only code onActivityResult accepts, so any change here must be
        // made there and in the other three handlers.
        startActivityForResult(intent, 88)
    }

    fun onBayarindClick(view: View) {
        val intent = Intent(this, SelectPaymentActivity::class.java)
        startActivityForResult(intent, 88)
    }

    fun onOneKlikClick(view: View) {
        val intent = Intent(this, SelectPaymentActivity::class.java)
        startActivityForResult(intent, 88)
    }

    fun onCreditCardClick(view: View) {
        val intent = Intent(this, SelectPaymentActivity::class.java)
        startActivityForResult(intent, 88)
    }

    /**
     * The lateinit resMembershipList must already be set by a successful membership load.
     * Otherwise the click is ignored.
     */
    fun onPayClick(view: View) {
        if (!::resMembershipList.isInitialized) return
        val request = ReqGlobalPayment()
        // Every renewal sends the same fixed merchantId and transaction type; only the amount, the
        // membership id and the seller vary between requests.
        request.merchantId = "1"
        request.totalAmount = amount
        request.membershipId = resMembershipList.membershipId
        request.sellerUsername = pasarindAccount
        request.transactionType = OrderType.MERCEDES.type

        // The dialog gets the amount both directly and inside the request, and
        // RenewalMembershipPaymentCallback is given this activity.
        GlobalPaymentDialog.show(supportFragmentManager,
                "Renewal Membership W211",
                amount,
                request,
                callback = RenewalMembershipPaymentCallback(this)
        )
    }

    /**
     * Loading shows only the spinner; done shows the content and lnyBottom. The error layout is
     * set separately in onMembershipStateChanged.
     */
    fun setLoading(loading: Boolean) {
        if (loading) {
        vLoading.visibility = View.VISIBLE
        vError.visibility = View.GONE
        vContent.visibility = View.GONE
        lnyBottom.visibility = View.GONE
        }
        else {
        vLoading.visibility = View.GONE
        vError.visibility = View.GONE
        vContent.visibility = View.VISIBLE
        lnyBottom.visibility = View.VISIBLE
        }
    }

    /**
     * Precondition: creditCardAccount must be set for CREDIT_CARD and resAccountOneClick for
     * ONE_KLIK, or reading the lateinit throws. Any other method still enables pay and shows
     * vPaymentMethod, but changes none of the three rows.
     */
    fun updatePaymentMethodView(paymentMethod: PaymentMethod) {
        btnPay.alpha = 1.0f
        btnPay.isEnabled = true
        selectPayment.visibility = View.GONE
        vPaymentMethod.visibility = View.VISIBLE
        // The nested checks pick one row: WALLET shows paymentBayarind, ONE_KLIK shows
        // paymentOneklik, and CREDIT_CARD skips both blocks to the card code below.
        if (paymentMethod != PaymentMethod.CREDIT_CARD) {
            if (paymentMethod != PaymentMethod.ONE_KLIK) {
                if (paymentMethod == PaymentMethod.WALLET) {
                    paymentCC.visibility = View.GONE
                    paymentBayarind.visibility = View.VISIBLE
                    paymentOneklik.visibility = View.GONE
                    return
                }
                return
            }
            paymentCC.visibility = View.GONE
            paymentBayarind.visibility = View.GONE
            paymentOneklik.visibility = View.VISIBLE
            oneKlikText.text = resAccountOneClick.credentialNumber
            return
        }
        paymentBayarind.visibility = View.GONE
        paymentOneklik.visibility = View.GONE
        paymentCC.visibility = View.VISIBLE
        try {
            // The JSONObject constructor throws JSONException when the text is not a valid JSON
            // object, which leads to the generic display in the catch.
            val readAssetJson = readAssetJson("bank.json")
            val jSONObject = JSONObject(readAssetJson)
            // The first six digits of the card number identify the issuing bank
            if (jSONObject.getJSONObject(creditCardAccount.accountNumber.take(6)) != null) {
                // getString also throws if bank_id is missing, which again ends in the generic
                // label and icon.
                val optString = jSONObject.getJSONObject(creditCardAccount.accountNumber.take(6)).getString("bank_id")
                // Only the exact value DEBIT gives the debit label; any other sub_card_type1 value
                // shows the credit label.
                if (jSONObject.getJSONObject(creditCardAccount.accountNumber.take(6)).getString("sub_card_type1") == "DEBIT") {
                    lblCC.text = getString(R.string.lbl_debit_card)
                } else {
                    lblCC.text = getString(R.string.lbl_credit_card)
                }
                // Several codes share one drawable, for example CIMB, NIAGA, NIAGA2 and CIMBNIAGA
                // all show the CIMB icon, and some codes such as BALI and LIPPO show
                // bt_ic_unknown.
                when (BankCode.fromBankId(optString)) {
                    BankCode.UNKNOWN -> {
                        imgCC.setImageResource(R.drawable.bt_ic_unknown)
                    }
                    BankCode.AEON -> {
                        imgCC.setImageResource(R.drawable.ic_bank_aeon)
                    }
                    BankCode.AMERICANEXPRESSBNI -> {
                        imgCC.setImageResource(R.drawable.ic_bank_americanexpress)
                    }
                    BankCode.DBS -> {
                        imgCC.setImageResource(R.drawable.ic_bank_dbs)
                    }
                    BankCode.ARTHAGRAHA -> {
                        imgCC.setImageResource(R.drawable.ic_bank_arthagraha)
                    }
                    BankCode.BALI -> {
                        imgCC.setImageResource(R.drawable.bt_ic_unknown)
                    }
                    BankCode.BUKOPIN -> {
                        imgCC.setImageResource(R.drawable.ic_bank_bukopin)
                    }
                    BankCode.BCA -> {
                        imgCC.setImageResource(R.drawable.ic_bank_bca)
                    }
                    BankCode.CIMB -> {
                        imgCC.setImageResource(R.drawable.ic_bank_cimb)
                    }
                    BankCode.DANAMONID -> {
                        imgCC.setImageResource(R.drawable.ic_bank_danamon)
                    }
                    BankCode.INTERNASIONALID -> {
                        imgCC.setImageResource(R.drawable.bt_ic_unknown)
                    }
                    BankCode.MANDIRI -> {
                        imgCC.setImageResource(R.drawable.ic_bank_mandiri)
                    }
                    BankCode.MEGA -> {
                        imgCC.setImageResource(R.drawable.ic_bank_mega)
                    }
                    BankCode.MNC -> {
                        imgCC.setImageResource(R.drawable.ic_bank_mnc)
                    }
                    BankCode.NEGARA -> {
                        imgCC.setImageResource(R.drawable.ic_bank_bni)
                    }
                    BankCode.NEGARAID -> {
                        imgCC.setImageResource(R.drawable.ic_bank_bni)
                    }
                    BankCode.OCBC -> {
                        imgCC.setImageResource(R.drawable.ic_bank_ocbc)
                    }
                    BankCode.CHINA -> {
                        imgCC.setImageResource(R.drawable.ic_bank_bankofchina)
                    }
                    BankCode.PANIN -> {
                        imgCC.setImageResource(R.drawable.ic_bank_panin)
                    }
                    BankCode.PERMATA -> {
                        imgCC.setImageResource(R.drawable.ic_bank_permata_)
                    }
                    BankCode.QNB -> {
                        imgCC.setImageResource(R.drawable.ic_bank_qnb_)
                    }
                    BankCode.BRI -> {
                        imgCC.setImageResource(R.drawable.ic_bank_bri)
                    }
                    BankCode.BTN -> {
                        imgCC.setImageResource(R.drawable.ic_bank_btn)
                    }
                    BankCode.BTPN -> {
                        imgCC.setImageResource(R.drawable.ic_bank_jenius)
                    }
                    BankCode.UOB -> {
                        imgCC.setImageResource(R.drawable.ic_bank_uob)
                    }
                    BankCode.CITIBANK -> {
                        imgCC.setImageResource(R.drawable.ic_bank_citibank)
                    }
                    BankCode.HSBC -> {
                        imgCC.setImageResource(R.drawable.ic_bank_hsbc)
                    }
                    BankCode.NIAGA -> {
                        imgCC.setImageResource(R.drawable.ic_bank_cimb)
                    }
                    BankCode.EKONOMIRAHARJA -> {
                        imgCC.setImageResource(R.drawable.bank_ekonomi)
                    }
                    BankCode.ICBC -> {
                        imgCC.setImageResource(R.drawable.bank_icbc)
                    }
                    BankCode.MUAMALAT -> {
                        imgCC.setImageResource(R.drawable.bt_ic_unknown)
                    }
                    BankCode.NUSANTARAPARAHYANGAN -> {
                        imgCC.setImageResource(R.drawable.bank_nusantara_parahyangan)
                    }
                    BankCode.PEMBANGUNAN -> {
                        imgCC.setImageResource(R.drawable.bt_ic_unknown)
                    }
                    BankCode.SINARMAS -> {
                        imgCC.setImageResource(R.drawable.ic_bank_sinarmas)
                    }
                    BankCode.LIPPO -> {
                        imgCC.setImageResource(R.drawable.bt_ic_unknown)
                    }
                    BankCode.PRIMASWADANA -> {
                        imgCC.setImageResource(R.drawable.bt_ic_unknown)
                    }
                    BankCode.SHINHAN -> {
                        imgCC.setImageResource(R.drawable.ic_bank_shinhan)
                    }
                    BankCode.STANDARD -> {
                        imgCC.setImageResource(R.drawable.bank_standard)
                    }
                    BankCode.TAMARA -> {
                        imgCC.setImageResource(R.drawable.bt_ic_unknown)
                    }
                    BankCode.DANAMON -> {
                        imgCC.setImageResource(R.drawable.ic_bank_danamon)
                    }
                    BankCode.CITIBANKNA -> {
                        imgCC.setImageResource(R.drawable.ic_bank_citibank)
                    }
                    BankCode.BNI -> {
                        imgCC.setImageResource(R.drawable.ic_bank_bni)
                    }
                    BankCode.MANDIRIGAZCARD -> {
                        imgCC.setImageResource(R.drawable.ic_bank_mandiri)
                    }
                    BankCode.CIMBNIAGA -> {
                        imgCC.setImageResource(R.drawable.ic_bank_cimb)
                    }
                    BankCode.BRI2 -> {
                        imgCC.setImageResource(R.drawable.ic_bank_bri)
                    }
                    BankCode.BNI2 -> {
                        imgCC.setImageResource(R.drawable.ic_bank_bni)
                    }
                    BankCode.NIAGA2 -> {
                        imgCC.setImageResource(R.drawable.ic_bank_cimb)
                    }
                    BankCode.NATIONALNOBU -> {
                        imgCC.setImageResource(R.drawable.ic_bank_nobu)
                    }
                    BankCode.BUKOPIN2 -> {
                        imgCC.setImageResource(R.drawable.ic_bank_bukopin)
                    }
                    BankCode.NOBU -> {
                        imgCC.setImageResource(R.drawable.ic_bank_nobu)
                    }
                    BankCode.BCA2 -> {
                        imgCC.setImageResource(R.drawable.ic_bank_bca)
                    }
                    BankCode.DANAMON2 -> {
                        imgCC.setImageResource(R.drawable.ic_bank_danamon)
                    }
                    BankCode.CITIBANK2 -> {
                        imgCC.setImageResource(R.drawable.ic_bank_citibank)
                    }
                    BankCode.MNC2 -> {
                        imgCC.setImageResource(R.drawable.ic_bank_mnc)
                    }
                    BankCode.COMMONWEALTH -> {
                        imgCC.setImageResource(R.drawable.ic_bank_commonwealthbank)
                    }
                    BankCode.ARTAJASA -> {
                        imgCC.setImageResource(R.drawable.artajasa)
                    }
                }
                // Runs only after a bank entry was found. An unrecognised card is handled in the
                // catch below.
                numberCC.text = creditCardAccount!!.cardNumber
            }
        } catch (e: JSONException) {
            // Used when the bank data is malformed, the prefix is not listed, or bank_id or
            // sub_card_type1 is missing: the generic credit label and unknown icon are shown, and
            // the card number is still filled in.
            lblCC.text = getString(R.string.lbl_credit_card)
            imgCC.setImageResource(R.drawable.bt_ic_unknown)
            numberCC.text = creditCardAccount.cardNumber
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are ignored; 88 matches the code used by all four
        // chooser launches.
        if (requestCode != 88) {
            return
        }
        // A cancelled chooser keeps the earlier selection and its view as they were.
        if (resultCode == Activity.RESULT_OK) {
            // data must be non-null and carry a paymentMethod extra, because casting null to
            // PaymentMethod throws.
            paymentMethod = data?.getSerializableExtra("paymentMethod") as PaymentMethod
            // Each branch stores the account from the wallet extra before calling
            // updatePaymentMethodView, which reads it; the extra's type must match the method, or
            // the cast throws.
            when (paymentMethod) {
                PaymentMethod.CREDIT_CARD -> {
                    creditCardAccount = data?.getSerializableExtra("wallet") as CreditCardAccount
                    updatePaymentMethodView(paymentMethod)
                }
                PaymentMethod.ONE_KLIK -> {
                    resAccountOneClick = data?.getSerializableExtra("wallet") as ResAccountOneClick
                    updatePaymentMethodView(paymentMethod)
                }
                PaymentMethod.WALLET -> {
                    // The cast requires the wallet extra to be a WalletAccount; the view then
                    // shows the paymentBayarind row.
                    val walletAccount = data?.getSerializableExtra("wallet") as WalletAccount
                    updatePaymentMethodView(paymentMethod)
                }
                else -> {
                }
            }
        }
    }

}
