/*
 * Shows a bottom-sheet payment dialog that displays the user's balance and lets the payment source
 * be replaced by one picked on another screen. Once the activity is created, it gets three view
 * models scoped to this fragment and observes the profile load. A successful load reveals the
 * content and fills amount and the account text. When the picker returns OK, onActivityResult
 * reads the chosen method and its account extra, then updates the type label, logo and account
 * text; for cards, the label and logo come from a bundled JSON keyed by the card's first six
 * digits.
 */
package net.velrolia.ewallet.ui.dialog

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.analytics.FirebaseAnalytics
import androidx.fragment.app.FragmentManager
import net.velrolia.ewallet.R
import app.payment.support.BankCode
import app.payment.support.BankCode.*
import app.ui.common.ThemedBottomSheetFragment
import app.model.types.PaymentMethod
import app.util.formatPrice
import app.util.getDrawableCompat
import net.velrolia.ewallet.lib.view.BayarindLoading
import app.model.Balance
import app.model.CreditCardAccount
import app.model.WalletAccount
import app.net.model.ApiResponse2
import app.network.request.ReqPaymentPpob
import app.model.response.ResAccountOneClick
import app.util.readAssetJson
import app.more.ProfileViewModel
import app.ui.dialog.PaymentViewModel
import app.ui.dialog.PaymentDialog as PpobPaymentDialog
import net.velrolia.ewallet.ui.payment.SelectPaymentActivity
import n.c.a.x.ppob.PpobViewModel
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import androidx.lifecycle.ViewModelProviders

class PaymentDialog : ThemedBottomSheetFragment() {

    private lateinit var profileViewModel: ProfileViewModel
    /**
     * Assigned only in the one-click branch of onActivityResult; otherwise it stays null.
     */
    private var oneKlikAccount: ResAccountOneClick? = null
    private lateinit var ppobViewModel: PpobViewModel
    protected lateinit var paymentViewModel: PaymentViewModel
    /**
     * Starts at 0.0 and becomes the loaded balance on a successful profile load. Picking another
     * method in onActivityResult never changes it.
     */
    protected var amount = 0.0
    private lateinit var analytics: FirebaseAnalytics

    protected var reference: String = ""
    protected var paymentCode: String = ""

    /**
     * Text shown in vNoRek. It holds the formatted balance for wallet-style methods, the
     * credential number for one-click, or the raw card number for cards. For cards it is also the
     * source of the six-character lookup key.
     */
    private var accountNumber:String = ""
    private var paymentTypeLabel:String = ""
    private var customerId:String = ""
    protected var description: String = ""

    /**
     * Stays WALLET until an accepted result arrives from the picker screen.
     */
    protected var paymentMethod = PaymentMethod.WALLET
    /**
     * Initialised only in the card branch, so reading it before a card has been picked throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var creditCardAccount: CreditCardAccount
    protected val extras = Bundle()

    /**
     * Must be assigned before onActivityCreated runs, because that method reads it.
     */
    lateinit var reqPaymentPpob: ReqPaymentPpob

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Each provider is keyed on this fragment, so the models share the fragment's scope and
        // survive configuration changes.
        profileViewModel = ViewModelProviders.of(this).get(ProfileViewModel::class.java)
        ppobViewModel = ViewModelProviders.of(this).get(PpobViewModel::class.java)
        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel::class.java)
        // The observation is tied to this fragment's lifecycle, and every status emission from the
        // profile load is routed to onAccountLoaded.
        profileViewModel.loadProfile().observe(this) {
            onAccountLoaded(it)
        }

        // Fails while no request has been set
        reqPaymentPpob
    }

    private fun onAccountLoaded(response: ApiResponse2<Balance?>?) {
        // A null response, or any status other than SUCCESS or LOADING, falls to the empty branch
        // and leaves the views as they were.
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                view?.findViewById<LinearLayout>(R.id.lytContent)!!.visibility = View.VISIBLE
                view?.findViewById<BayarindLoading>(R.id.progressBar)!!.visibility = View.GONE

                val data = response?.data
                // If the balance is 50000.0, amount becomes 50000.0 and vNoRek shows the result of
                // formatPrice with the "Rp" argument. When data is null the content is still
                // revealed, but no text is written.
                if (data != null) {
                    accountNumber = data.balance.formatPrice("Rp")
                    amount = data.balance
                    view?.findViewById<AppCompatTextView>(R.id.vNoRek)!!.text = accountNumber
                }
            }
            ApiResponse2.Status2.LOADING -> {
                // INVISIBLE, unlike GONE, keeps the content's space in the layout while loading.
                // The progress bar is not changed in this branch.
                view?.findViewById<LinearLayout>(R.id.lytContent)!!.visibility = View.INVISIBLE
            }
            else -> {}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Results with another request code, or that are not RESULT_OK, are ignored, so the
        // earlier method and account text stay on screen.
        if (requestCode == SelectPaymentActivity.getDefaultRequestCode() && resultCode == Activity.RESULT_OK) {
            paymentMethod = intent?.getSerializableExtra("paymentMethod") as PaymentMethod

            when (paymentMethod) {
                // Both wallet-style branches read a WalletAccount from the "wallet" extra and show
                // its formatted balance. Only the fixed label and logo differ between them.
                PaymentMethod.WALLET -> {
                    val wallet = intent.getSerializableExtra("wallet") as WalletAccount
                    view?.findViewById<AppCompatTextView>(R.id.vType)!!.text = "Acme Cash"
                    accountNumber = wallet.balance.formatPrice("Rp")
                    view?.findViewById<AppCompatImageView>(R.id.vLogo)!!.setImageResource(R.drawable.ic_logo_bayarind)
                }
                PaymentMethod.TOK_TOK_PAY_LATER -> {
                    val wallet = intent.getSerializableExtra("wallet") as WalletAccount
                    view?.findViewById<AppCompatTextView>(R.id.vType)!!.text = "Tok-Tok Kasbon"
                    accountNumber = wallet.balance.formatPrice("Rp")
                    view?.findViewById<AppCompatImageView>(R.id.vLogo)!!.setImageResource(R.drawable.ic_toktok)
                }
                PaymentMethod.ONE_KLIK -> {
                    // A null credential number or id becomes an empty string. The whole account
                    // object is kept in oneKlikAccount.
                    val wallet = intent.getSerializableExtra("wallet") as ResAccountOneClick
                    view?.findViewById<AppCompatTextView>(R.id.vType)!!.text = "OneKlik"
                    accountNumber = wallet.credentialNumber ?: ""
                    customerId = wallet.xcoid ?: ""
                    oneKlikAccount = wallet
                    view?.findViewById<AppCompatImageView>(R.id.vLogo)!!.setImageResource(R.drawable.oneklik_logo)
                }
                PaymentMethod.CREDIT_CARD -> {
                    val wallet = intent.getSerializableExtra("wallet") as CreditCardAccount
                    accountNumber = wallet.accountNumber
                    creditCardAccount = wallet

                    view?.findViewById<AppCompatTextView>(R.id.vType)!!.text = "Credit/Debit Card"
                    // The logo is hidden before the lookup, so it stays hidden if the lookup below
                    // throws.
                    view?.findViewById<AppCompatImageView>(R.id.vLogo)!!.visibility = View.GONE

                    try {
                        val json = readAssetJson("bank.json")
                        val obj = JSONObject(json)

                        // The key is the first six characters of the card number:
                        // "1234567890123456" gives "123456". getJSONObject throws JSONException
                        // for a missing key rather than returning null. An unknown prefix
                        // therefore jumps to the empty catch, leaving the generic card label and
                        // no logo.
                        if (obj.getJSONObject(accountNumber.substring(0, 6)) != null) {
                            val bank = obj.getJSONObject(accountNumber.substring(0, 6)).getString("bank_id")
                            val paymentType = obj.getJSONObject(accountNumber.substring(0, 6)).getString("sub_card_type1")

                            Timber.d("bank_id $bank type $paymentType")

                            // Only the exact value "DEBIT" selects the debit label; any other
                            // value, including a different letter case, gets the credit label.
                            paymentTypeLabel = if (paymentType == "DEBIT") getString(R.string.lbl_debit_card) else getString(R.string.lbl_credit_card)
                            // Maps the bank id from the JSON to a logo. Codes without their own
                            // drawable share the unknown-bank icon, and alias codes reuse the logo
                            // of the code they mirror.
                            val logoCardDrawable = when (BankCode.fromBankId(bank)) {
                                UNKNOWN -> R.drawable.bt_ic_unknown
                                AEON -> R.drawable.ic_bank_aeon
                                AMERICANEXPRESSBNI -> R.drawable.ic_bank_americanexpress
                                DBS -> R.drawable.ic_bank_dbs
                                ARTHAGRAHA -> R.drawable.ic_bank_arthagraha
                                BALI -> R.drawable.bt_ic_unknown
                                BUKOPIN -> R.drawable.ic_bank_bukopin
                                BCA -> R.drawable.ic_bank_bca
                                CIMB -> R.drawable.ic_bank_cimb
                                DANAMONID -> R.drawable.ic_bank_danamon
                                INTERNASIONALID -> R.drawable.bt_ic_unknown
                                MANDIRI -> R.drawable.ic_bank_mandiri
                                MEGA -> R.drawable.ic_bank_mega
                                MNC -> R.drawable.ic_bank_mnc
                                NEGARA -> R.drawable.ic_bank_bni
                                NEGARAID -> R.drawable.ic_bank_bni
                                OCBC -> R.drawable.ic_bank_ocbc
                                CHINA -> R.drawable.ic_bank_bankofchina
                                PANIN -> R.drawable.ic_bank_panin
                                PERMATA -> R.drawable.ic_bank_permata_
                                QNB -> R.drawable.ic_bank_qnb_
                                BRI -> R.drawable.ic_bank_bri
                                BTN -> R.drawable.ic_bank_btn
                                BTPN -> R.drawable.ic_bank_jenius
                                UOB -> R.drawable.ic_bank_uob
                                CITIBANK -> R.drawable.ic_bank_citibank
                                HSBC -> R.drawable.ic_bank_hsbc
                                NIAGA -> R.drawable.ic_bank_cimb
                                EKONOMIRAHARJA -> R.drawable.bank_ekonomi
                                ICBC -> R.drawable.bank_icbc
                                MUAMALAT -> R.drawable.bt_ic_unknown
                                NUSANTARAPARAHYANGAN -> R.drawable.bank_nusantara_parahyangan
                                PEMBANGUNAN -> R.drawable.bt_ic_unknown
                                SINARMAS -> R.drawable.ic_bank_sinarmas
                                LIPPO -> R.drawable.bt_ic_unknown
                                PRIMASWADANA -> R.drawable.bt_ic_unknown
                                SHINHAN -> R.drawable.ic_bank_shinhan
                                STANDARD -> R.drawable.bank_standard
                                TAMARA -> R.drawable.bt_ic_unknown
                                DANAMON -> R.drawable.ic_bank_danamon
                                CITIBANKNA -> R.drawable.ic_bank_citibank
                                BNI -> R.drawable.ic_bank_bni
                                MANDIRIGAZCARD -> R.drawable.ic_bank_mandiri
                                CIMBNIAGA -> R.drawable.ic_bank_cimb
                                BRI2 -> R.drawable.ic_bank_bri
                                BNI2 -> R.drawable.ic_bank_bni
                                NIAGA2 -> R.drawable.ic_bank_cimb
                                NATIONALNOBU -> R.drawable.ic_bank_nobu
                                BUKOPIN2 -> R.drawable.ic_bank_bukopin
                                NOBU -> R.drawable.ic_bank_nobu
                                BCA2 -> R.drawable.ic_bank_bca
                                DANAMON2 -> R.drawable.ic_bank_danamon
                                CITIBANK2 -> R.drawable.ic_bank_citibank
                                MNC2 -> R.drawable.ic_bank_mnc
                                COMMONWEALTH -> R.drawable.ic_bank_commonwealthbank
                                ARTAJASA -> R.drawable.artajasa
                            }

                            // The label, logo visibility and image change only after all three
                            // JSON reads have succeeded.
                            view?.findViewById<AppCompatTextView>(R.id.vType)!!.text = paymentTypeLabel
                            view?.findViewById<AppCompatImageView>(R.id.vLogo)!!.visibility = View.VISIBLE
                            view?.findViewById<AppCompatImageView>(R.id.vLogo)!!.setImageResource(logoCardDrawable)
                        }
                    } catch (e: JSONException) {
                    }
                }
                else -> {}
            }
            // Logs the chosen method together with its method property.
            Timber.d("PAYMENT $paymentMethod ${paymentMethod.method}")
            // Runs for every accepted result, including the empty else branch, where the previous
            // account text is written again unchanged.
            view?.findViewById<AppCompatTextView>(R.id.vNoRek)!!.text = accountNumber
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The analytics instance is taken from the host activity once, when the fragment is
        // created.
        analytics = FirebaseAnalytics.getInstance(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The listener is registered before the view is returned, so the background is swapped
        // each time the dialog is shown. If dialog is null, no listener is set and the sheet keeps
        // its default background.
        dialog?.setOnShowListener {
            setupBottomSheet(it)
        }

        return inflater.inflate(R.layout.dialog_payment, container, false)
    }

    private fun setupBottomSheet(dialogInterface: DialogInterface) {
        val bottomSheetDialog = dialogInterface as BottomSheetDialog
        // design_bottom_sheet is the Material library's container for the sheet content. The
        // default background on that container is replaced with the app's own drawable.
        val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) as View
        bottomSheet.background = requireContext().getDrawableCompat(R.drawable.bg_bottom_sheet_dialog_transparent_fragment)
    }

    companion object {
        /**
         * favoriteOn defaults to true and errorCallback to null. The icon, customer name and
         * callback are passed straight through without being read here.
         */
        fun show(fm: FragmentManager, reqPaymentPpob: ReqPaymentPpob, icon: Int, customerName:String, favoriteOn: Boolean = true, errorCallback: ((String) -> Unit)? = null) {
            // Builds an instance of the imported class aliased as PpobPaymentDialog, not of this
            // class. The request and display arguments are copied into it, and it is shown under
            // the tag "PAYMENTDIALOG".
            PpobPaymentDialog().apply {
                this.reqPaymentPpob = reqPaymentPpob
                this.icon = icon
                this.customerName = customerName
                this.favoriteOn =favoriteOn
                this.errorCallback = errorCallback
            }.show(fm, "PAYMENTDIALOG")
        }
    }
}
