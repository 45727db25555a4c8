/*
 * Shows a membership event's details, lets the member pick a payment method on another screen, and
 * then opens a payment dialog for the event. onCreate reads the launch extras and loads the
 * member's membership list. Once that list arrives it loads the event and fills the event views.
 * Tapping any payment row opens SelectPaymentActivity with request code 88. onActivityResult
 * stores the returned account in the field for its method and redraws the payment row through
 * updatePaymentView. The pay button reads resMembershipList and resEventMembership, so both loads
 * must have succeeded before it is tapped.
 */
package net.velrolia.ewallet.ui.membership

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_payment_event_membership.*
import app.model.membership.MembershipList
import net.velrolia.ewallet.R
import app.model.types.OrderType
import app.model.types.PaymentMethod
import app.util.formatPrice
import app.model.CreditCardAccount
import app.model.WalletAccount
import app.net.model.ApiResponse2
import app.network.request.ReqGlobalPayment
import app.model.response.EventMembership
import app.model.response.ResAccountOneClick
import app.util.readAssetJson
import app.ui.dialog.GlobalPaymentDialog
import app.membership.EventMembershipPaymentCallback
import app.membership.MembershipViewModel
import app.payment.callbacks.PaymentViewModel
import net.velrolia.ewallet.ui.payment.SelectPaymentActivity
import app.payment.support.BankCode
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * lateinit fields are filled at different times (extras in onCreate, loaded data in observers,
 * accounts in onActivityResult), so reading one before its step has run throws
 * UninitializedPropertyAccessException.
 */
class PaymentEventMembershipActivity : AppCompatActivity() {
    private lateinit var viewModel: MembershipViewModel
    private lateinit var resMembershipList: MembershipList
    private lateinit var resEventMembership: EventMembership
    private lateinit var memberId: String
    private lateinit var storeOwnerId: String
    private lateinit var pasarindAccount: String
    private lateinit var eventId: String
    /**
     * Comes from the launch intent's "amount" extra, not from the event response, and is used both
     * for the shown price and the payment request total.
     */
    var amount: Double = 0.0
    /**
     * Only the account matching the chosen method is assigned, and updatePaymentView reads only
     * that one, so the other two may stay uninitialized.
     */
    private lateinit var resAccountOneClick: ResAccountOneClick
    private lateinit var creditCardAccount: CreditCardAccount
    private lateinit var walletAccount: WalletAccount
    /**
     * Assigned only in onActivityResult, after a successful return from SelectPaymentActivity.
     */
    private lateinit var paymentMethod: PaymentMethod

    /**
     * Called when either the membership list request or the event request reports ERROR; it hides
     * the content and the bottom bar as well as the spinner.
     */
    private fun showError() {
        vLoading.visibility = View.GONE
        vError.visibility = View.VISIBLE
        vContent.visibility = View.GONE
        lnyBottom.visibility = View.GONE
    }

    /**
     * Passing false restores lnyBottom to visible; the event success branch may then hide it again
     * when the event is already paid.
     */
    private fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            vLoading.visibility = View.VISIBLE
            vError.visibility = View.GONE
            vContent.visibility = View.GONE
            lnyBottom.visibility = View.GONE
        } else {
            vLoading.visibility = View.GONE
            vError.visibility = View.GONE
            vContent.visibility = View.VISIBLE
            lnyBottom.visibility = View.VISIBLE
        }
    }

    /**
     * Callers must assign the account field for paymentMethod first, because the CREDIT_CARD and
     * ONE_KLIK branches read it. Any call enables the pay button and swaps the select prompt for
     * the method view, and the branches then show exactly one of the three rows. For other methods
     * only those shared changes apply, and the rows keep whatever visibility they had.
     */
    private fun updatePaymentView(paymentMethod: PaymentMethod) {
        btnPay.alpha = 1f
        btnPay.isEnabled = true
        selectPayment.visibility = View.GONE
        vPaymentMethod.visibility = View.VISIBLE

        when (paymentMethod) {
            PaymentMethod.WALLET -> {
                paymentCC.visibility = View.GONE
                paymentBayarind.visibility = View.VISIBLE
                paymentOneklik.visibility = View.GONE
            }
            PaymentMethod.CREDIT_CARD -> {
                paymentBayarind.visibility = View.GONE
                paymentOneklik.visibility = View.GONE
                paymentCC.visibility = View.VISIBLE
                try {
                    // The asset is parsed as one JSON object keyed by BIN. Each entry is read for
                    // "bank_id" and "sub_card_type1".
                    val jsonBank = readAssetJson("bank.json")
                    val bank = JSONObject(jsonBank)
                    // the first six digits of the card number identify the issuing bank
                    val bin = creditCardAccount.accountNumber.take(6)
                    // getJSONObject throws JSONException when the BIN is not in bank.json. The
                    // catch below then shows the card number with the credit card label and the
                    // unknown bank icon.
                    if (bank.getJSONObject(bin) != null) {
                        // getString also throws JSONException when "bank_id" or "sub_card_type1"
                        // is absent, which sends control to the same fallback as an unknown BIN.
                        val BankID = bank.getJSONObject(bin).getString("bank_id")
                        val typeCard: String = bank.getJSONObject(bin).getString("sub_card_type1")
                        // The match is exact and case-sensitive, so any other value, such as
                        // "debit" or an empty string, gets the credit card label.
                        if (typeCard == "DEBIT") {
                            lblCC.setText(getString(R.string.lbl_debit_card))
                        } else {
                            lblCC.setText(getString(R.string.lbl_credit_card))
                        }
                        // The when is used as an expression with no else, so it must cover every
                        // BankCode constant. Adding a constant breaks compilation until it is
                        // mapped here. Several codes share one drawable, and codes without their
                        // own icon map to bt_ic_unknown.
                        imgCC.setImageResource(
                                when (BankCode.fromBankId(BankID)) {
                                    BankCode.UNKNOWN -> R.drawable.bt_ic_unknown
                                    BankCode.AEON -> R.drawable.ic_bank_aeon
                                    BankCode.AMERICANEXPRESSBNI -> R.drawable.ic_bank_americanexpress
                                    BankCode.DBS -> R.drawable.ic_bank_dbs
                                    BankCode.ARTHAGRAHA -> R.drawable.ic_bank_arthagraha
                                    BankCode.BALI -> R.drawable.bt_ic_unknown
                                    BankCode.BUKOPIN -> R.drawable.ic_bank_bukopin
                                    BankCode.BCA -> R.drawable.ic_bank_bca
                                    BankCode.CIMB -> R.drawable.ic_bank_cimb
                                    BankCode.DANAMONID -> R.drawable.ic_bank_danamon
                                    BankCode.INTERNASIONALID -> R.drawable.bt_ic_unknown
                                    BankCode.MANDIRI -> R.drawable.ic_bank_mandiri
                                    BankCode.MEGA -> R.drawable.ic_bank_mega
                                    BankCode.MNC -> R.drawable.ic_bank_mnc
                                    BankCode.NEGARA -> R.drawable.ic_bank_bni
                                    BankCode.NEGARAID -> R.drawable.ic_bank_bni
                                    BankCode.OCBC -> R.drawable.ic_bank_ocbc
                                    BankCode.CHINA -> R.drawable.ic_bank_bankofchina
                                    BankCode.PANIN -> R.drawable.ic_bank_panin
                                    BankCode.PERMATA -> R.drawable.ic_bank_permata_
                                    BankCode.QNB -> R.drawable.ic_bank_qnb_
                                    BankCode.BRI -> R.drawable.ic_bank_bri
                                    BankCode.BTN -> R.drawable.ic_bank_btn
                                    BankCode.BTPN -> R.drawable.ic_bank_jenius
                                    BankCode.UOB -> R.drawable.ic_bank_uob
                                    BankCode.CITIBANK -> R.drawable.ic_bank_citibank
                                    BankCode.HSBC -> R.drawable.ic_bank_hsbc
                                    BankCode.NIAGA -> R.drawable.ic_bank_cimb
                                    BankCode.EKONOMIRAHARJA -> R.drawable.bank_ekonomi
                                    BankCode.ICBC -> R.drawable.bank_icbc
                                    BankCode.MUAMALAT -> R.drawable.bt_ic_unknown
                                    BankCode.NUSANTARAPARAHYANGAN -> R.drawable.bank_nusantara_parahyangan
                                    BankCode.PEMBANGUNAN -> R.drawable.bt_ic_unknown
                                    BankCode.SINARMAS -> R.drawable.ic_bank_sinarmas
                                    BankCode.LIPPO -> R.drawable.bt_ic_unknown
                                    BankCode.PRIMASWADANA -> R.drawable.bt_ic_unknown
                                    BankCode.SHINHAN -> R.drawable.ic_bank_shinhan
                                    BankCode.STANDARD -> R.drawable.bank_standard
                                    BankCode.TAMARA -> R.drawable.bt_ic_unknown
                                    BankCode.DANAMON -> R.drawable.ic_bank_danamon
                                    BankCode.CITIBANKNA -> R.drawable.ic_bank_citibank
                                    BankCode.BNI -> R.drawable.ic_bank_bni
                                    BankCode.MANDIRIGAZCARD -> R.drawable.ic_bank_mandiri
                                    BankCode.CIMBNIAGA -> R.drawable.ic_bank_cimb
                                    BankCode.BRI2 -> R.drawable.ic_bank_bri
                                    BankCode.BNI2 -> R.drawable.ic_bank_bni
                                    BankCode.NIAGA2 -> R.drawable.ic_bank_cimb
                                    BankCode.NATIONALNOBU -> R.drawable.ic_bank_nobu
                                    BankCode.BUKOPIN2 -> R.drawable.ic_bank_bukopin
                                    BankCode.NOBU -> R.drawable.ic_bank_nobu
                                    BankCode.BCA2 -> R.drawable.ic_bank_bca
                                    BankCode.DANAMON2 -> R.drawable.ic_bank_danamon
                                    BankCode.CITIBANK2 -> R.drawable.ic_bank_citibank
                                    BankCode.MNC2 -> R.drawable.ic_bank_mnc
                                    BankCode.COMMONWEALTH -> R.drawable.ic_bank_commonwealthbank
                                    BankCode.ARTAJASA -> R.drawable.artajasa
                                }
                        )
                        // The displayed value is cardNumber, while the BIN above is taken from
                        // accountNumber; these are separate fields of CreditCardAccount.
                        numberCC.setText(creditCardAccount.cardNumber)
                    }
                } catch (e: JSONException) {
                    // The fallback still shows the card row with its number, so a missing bank
                    // entry never leaves the row blank.
                    Timber.w(e)
                    lblCC.setText(getString(R.string.lbl_credit_card))
                    imgCC.setImageResource(R.drawable.bt_ic_unknown)
                    numberCC.setText(creditCardAccount.cardNumber)
                }
            }
            PaymentMethod.ONE_KLIK -> {
                paymentCC.visibility = View.GONE
                paymentBayarind.visibility = View.GONE
                paymentOneklik.visibility = View.VISIBLE
                // Shows the credential number of the one-click account returned by the selection
                // screen.
                oneKlikText.text = resAccountOneClick.credentialNumber
            }
            else -> {
            }
        }
    }

    /**
     * Only request code 88 with RESULT_OK is handled. A cancelled selection leaves the earlier
     * choice and its view unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 88 && resultCode == Activity.RESULT_OK) {
            // The cast is to a non-null type, so a result intent without a "paymentMethod" extra
            // throws here instead of being ignored.
            paymentMethod = data?.getSerializableExtra("paymentMethod") as PaymentMethod
            when (paymentMethod) {
                PaymentMethod.WALLET -> {
                    // The "wallet" extra holds a different type for each method, so the method
                    // must be read first to pick the cast.
                    walletAccount = data?.getSerializableExtra("wallet") as WalletAccount
                    updatePaymentView(paymentMethod)
                }
                PaymentMethod.CREDIT_CARD -> {
                    creditCardAccount = data?.getSerializableExtra("wallet") as CreditCardAccount
                    updatePaymentView(paymentMethod)
                }
                PaymentMethod.ONE_KLIK -> {
                    resAccountOneClick = data?.getSerializableExtra("wallet") as ResAccountOneClick
                    updatePaymentView(paymentMethod)
                }
                else -> {
                }
            }
        }
    }


    /**
     * Content is hidden only once the first request reports LOADING; until then the layout's own
     * default visibility applies.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_event_membership)

        // Both view models are scoped to this activity through ViewModelProviders.of(this).
        viewModel = ViewModelProviders.of(this).get(MembershipViewModel::class.java)
        val paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel::class.java)

        // Each cast is to non-null String, so the launching intent must carry memberId,
        // pasarindAccount, storeId and eventId as strings. Note that storeId lands in
        // storeOwnerId.
        memberId = intent.getSerializableExtra("memberId") as String
        pasarindAccount = intent.getSerializableExtra("pasarindAccount") as String
        storeOwnerId = intent.getSerializableExtra("storeId") as String
        eventId = intent.getSerializableExtra("eventId") as String
        // A missing "amount" extra gives 0.0, which is then both displayed and sent as
        // totalAmount.
        amount = intent.getDoubleExtra("amount", 0.0)

        // The toolbar's back arrow calls super.onBackPressed, the same path as the system back
        // button.
        vToolbar.setNavigationOnClickListener {
            super.onBackPressed()
        }

        // get loyalty card list
        viewModel.loadMembershipCard(memberId)
            .observe(this, Observer { loyaltyCardRes ->
                when (loyaltyCardRes?.status) {
                    // A SUCCESS status with null data does nothing, so the spinner from the
                    // earlier LOADING state stays on screen.
                    ApiResponse2.Status2.SUCCESS -> {
                        loyaltyCardRes?.data?.let {
                            resMembershipList = it
                            // The event request is started only after the membership list is
                            // stored. This nesting guarantees resMembershipList is set whenever
                            // event content is shown.
                            viewModel.getEventMembership(eventId)
                                .observe(this, Observer { loyaltyCard ->
                                    when (loyaltyCard?.status) {
                                        ApiResponse2.Status2.SUCCESS -> {
                                            // Content is revealed before the data check, so a
                                            // SUCCESS with null data shows the content area with
                                            // unfilled views.
                                            showLoading(false)
                                            loyaltyCard?.data?.let {
                                                resEventMembership = it
                                                vAmount.text = amount.formatPrice("")
                                                eventName.text = resEventMembership.eventTitle
                                                // Example: a date of "12 Mar" is shown as the
                                                // lbl_event_date string, one space, then "12 Mar".
                                                eventDate.text = StringBuilder()
                                                    .append(getString(R.string.lbl_event_date))
                                                    .append(' ')
                                                    .append(resEventMembership.eventDate)
                                                    .toString()
                                                eventDesc.text = resEventMembership.eventDesc
                                                // Runs after showLoading(false) made the bar
                                                // visible, so for an already paid event the bar and
                                                // its payment controls are hidden again.
                                                lnyBottom.visibility =
                                                    if (resEventMembership.isPayd) View.GONE else View.VISIBLE
                                            }
                                        }
                                        // Each status from the event request redraws the whole
                                        // screen, so an event LOADING hides content even after the
                                        // list request succeeded.
                                        ApiResponse2.Status2.LOADING -> {
                                            showLoading(true)
                                        }
                                        ApiResponse2.Status2.ERROR -> {
                                            showError()
                                        }
                                        else -> {}
                                    }
                                })
                        }
                    }
                    ApiResponse2.Status2.LOADING -> {
                        showLoading(true)
                    }
                    // An error from the list request means the event request never starts.
                    ApiResponse2.Status2.ERROR -> {
                        showError()
                    }
                    else -> {}
                }
            })


        // All four payment rows open the same selection screen with code 88, the only code
        // onActivityResult accepts, so tapping the current method's row lets the user change it.
        selectPayment.setOnClickListener {
            startActivityForResult(
                Intent(this, SelectPaymentActivity::class.java),
                88
            )
        }
        paymentBayarind.setOnClickListener {
            startActivityForResult(
                Intent(this, SelectPaymentActivity::class.java),
                88
            )
        }
        paymentOneklik.setOnClickListener {
            startActivityForResult(
                Intent(this, SelectPaymentActivity::class.java),
                88
            )
        }
        paymentCC.setOnClickListener {
            startActivityForResult(
                Intent(this, SelectPaymentActivity::class.java),
                88
            )
        }

        // Needs both loads to have succeeded; tapping before resMembershipList or
        // resEventMembership is set throws UninitializedPropertyAccessException.
        btnPay.setOnClickListener {
            Timber.d("payment")
            val requestOptions = ReqGlobalPayment().apply {
                merchantId = "1"
                totalAmount = amount
                // The membership id comes from the loaded membership list, not from the intent
                // extras.
                membershipId = resMembershipList.membershipId
                // The seller username is the pasarindAccount extra received at launch.
                sellerUsername = pasarindAccount
                transactionType = OrderType.EVENT_MERCEDES.type
                // The qualified this is needed because inside apply the bare name eventId refers
                // to the request's own property, which would assign it to itself.
                eventId = this@PaymentEventMembershipActivity.eventId
            }
            // A null event title is passed as an empty string. The callback gets this activity so
            // the payment outcome can act on this screen.
            GlobalPaymentDialog.show(
                this.supportFragmentManager,
                resEventMembership.eventTitle.orEmpty(),
                amount,
                requestOptions,
                callback = EventMembershipPaymentCallback(this)
            )
        }
    }

}
