/*
 * Shows a payment screen that gets an invoice, lists the user's wallet and card accounts in
 * carousels, and starts payment with the chosen account. The invoice comes either from view-model
 * LiveData keyed by a transaction number or from serialized intent extras. Once it is set,
 * bindInvoice fills the totals and subscribes to the account and payment-method lists. Tapping a
 * row fills the sliding preview panel and sets up the pay button, which routes wallets through a
 * balance check and PIN dialog, and cards through CVV then PIN. The card payment outcome returns
 * through onActivityResult under CCPaymentActivity's request code.
 */
package net.velrolia.ewallet.ui.payment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.azoft.carousellayoutmanager.CarouselLayoutManager
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener
import com.azoft.carousellayoutmanager.CenterScrollListener
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.github.javiersantos.materialstyleddialogs.enums.Style
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.activity_payment.*
import kotlinx.android.synthetic.main.row_account.view.*
import net.velrolia.ewallet.R
import app.util.formatPrice
import app.util.getDrawableCompat
import app.util.logWithTag
import app.model.Account
import app.model.CreditCardAccount
import app.model.WalletAccount
import app.net.model.ApiResponse2
import app.net.model.ApiResponse2.Status2
import app.model.response.ResInvoiceOrder
import app.model.response.StoreInfo
import app.util.showDialogWithDefaults
import app.ui.LockScreenActivity
import app.ui.dialog.CvvDialogFragment
import app.ui.dialog.PinDialog3
import app.payment.support.CardType
import timber.log.Timber
import app.payment.callbacks.CardPaymentHandler
import app.payment.callbacks.CashPaymentHandler
import app.payment.callbacks.PaymentViewModel

class PaymentActivity : LockScreenActivity() {

    /**
     * Assigned in onCreate before any observer or click handler can touch it; reading it earlier
     * throws.
     */
    lateinit var _vm: PaymentViewModel
    /**
     * Null until an invoice result or the cashier extras arrive; while null, the pay flow does
     * nothing for wallets and shows only the CVV step for cards.
     */
    var invoice: ResInvoiceOrder? = null
    var storeInfo: StoreInfo? = null
    /**
     * Set from the mere presence of the extra, so even a false value selects the direct-QR
     * request.
     */
    private var isDirectQr: Boolean = false

    /**
     * Shared by both carousels' adapters, so any tapped row, wallet or card, goes through
     * showSelectedAccount.
     */
    private val onAccountClick: (Account) -> Unit = { account -> showSelectedAccount(account) }

    /**
     * Runs only from the positive button of the success dialog, which cannot be cancelled, so this
     * is the one path that returns RESULT_OK to the caller.
     */
    private fun onPaymentSuccessConfirmed(dialog: MaterialDialog, which: DialogAction) {
        dialog.dismiss()

        val intent = Intent()
        intent.data = Uri.parse("Result to be returned....")
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Same steps as handleInvoiceResult, applied to the direct-QR request. LOADING shows the
     * spinner, ERROR swaps in the reload view, SUCCESS stores the invoice and binds it, and a null
     * response is ignored.
     */
    private fun handleTransactionResult(k: ApiResponse2<*>?) {
        when (k?.status) {
            Status2.SUCCESS -> {
                setLoading(false)
                vError.visibility = View.GONE
                vBtnPay.isEnabled = true
                // A null payload leaves invoice null, so bindInvoice then writes null text into
                // the invoice fields.
                invoice = k?.data as ResInvoiceOrder?
                bindInvoice()
            }
            Status2.ERROR -> {
                showError()
            }
            Status2.LOADING -> {
                setLoading(true)
            }
            else -> {
            }
        }
    }

    /**
     * Handles the regular invoice request; a success enables the pay button here even before any
     * account is chosen.
     */
    private fun handleInvoiceResult(k: ApiResponse2<*>?) {
        when (k?.status) {
            Status2.SUCCESS -> {
                setLoading(false)
                vError.visibility = View.GONE
                vBtnPay.isEnabled = true
                invoice = k?.data as ResInvoiceOrder?
                bindInvoice()
            }
            Status2.ERROR -> {
                showError()
            }
            Status2.LOADING -> {
                setLoading(true)
            }
            else -> {
            }
        }
    }

    private fun onBackClick(view: View) {
        supportFinishAfterTransition()
    }

    private fun onCloseDetailClick(view: View) {
        hidePanel()
    }

    /**
     * Loading and content are exclusive: progress shows while the pay button and account area
     * hide, and the other way round when loading ends.
     */
    fun setLoading(loading: Boolean) {
        vProgress.visibility = if (loading) View.VISIBLE else View.GONE
        vBtnPay.visibility = if (loading) View.GONE else View.VISIBLE
        vAccount.visibility = if (loading) View.GONE else View.VISIBLE
        // Collapses any open preview so a stale account cannot be paid while a new request runs.
        if (loading) {
            hidePanel()
        }
    }

    /**
     * With a null invoice both text fields are cleared, because the safe calls yield null.
     */
    fun bindInvoice() {
        vInvoiceNo.text = invoice?.merchantTransactionNumber
        vTotal.text = invoice?.let { formatPrice(it.totalAmount, "Rp") }
        // Adds new observers on each call, so binding again attaches another pair of list
        // subscriptions to this lifecycle.
        _vm.accounts.observe(this, Observer { accounts ->
            showWallets(accounts)
        })
        _vm.getPaymentMethods().observe(this, Observer {
            showCreditCards(it)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result of the credit card payment screen
        if (requestCode == CCPaymentActivity.activityRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Expects a CCPaymentResponse under the "data" key when the result is OK.
                val response = data?.getSerializableExtra("data") as CCPaymentActivity.CCPaymentResponse
                logWithTag("activityResult", response.responseCode)
                Timber.d(response.responseCode)
                // Only this response code counts as success; any other code, or a non-OK result,
                // shows the same card-error dialog.
                if (response.responseCode == "00") {
                    MaterialStyledDialog.Builder(this)
                        .setStyle(Style.HEADER_WITH_TITLE)
                        .setTitle(getString(R.string.lbl_success))
                        .setDescription(getString(R.string.info_payment_success))
                        .setPositiveText(R.string.lbl_yes)
                        .setCancelable(false)
                        .onPositive { dialog, which -> onPaymentSuccessConfirmed(dialog, which) }
                        .show()
                } else {
                    val vLblOpps = getString(R.string.lbl_opps)
                    val vContent = getString(R.string.info_error_payment_cc)
                    showDialogWithDefaults(vLblOpps, vContent)
                }
            } else {
                val vLblOpps = getString(R.string.lbl_opps)
                val vContent = getString(R.string.info_error_payment_cc)
                showDialogWithDefaults(vLblOpps, vContent)
            }
        }
        // Called for every request code, so results meant for other requests still reach the base
        // class.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        _vm = ViewModelProviders.of(this).get(PaymentViewModel::class.java)
        // Both account sections start hidden and appear only once their lists arrive.
        vCreditCard.visibility = View.GONE
        vWallet.visibility = View.GONE
        hidePanel()
        // Three entry modes are checked in order: a transaction number, then the cashier flag with
        // serialized invoice and store info, otherwise the screen closes.
        val transactionNo = intent.getStringExtra("transactionNo")
        if (intent.hasExtra("isDirectQr")) {
            isDirectQr = true
        }
        if (transactionNo != null) {
            vInvoiceNoField.visibility = View.VISIBLE
            _vm.setTransactionNo(transactionNo)
            if (isDirectQr) {
                // Each response is handled as it arrives through LiveData, which delivers only
                // while this activity is at least started.
                _vm.getDirectQrInvoice().observe(this, Observer { handleTransactionResult(it) })
            } else {
                _vm.getInvoice().observe(this, Observer { handleInvoiceResult(it) })
            }
        } else if (intent.getBooleanExtra("isQrCashier", false)) {
            // These casts require both extras to be present whenever isQrCashier is true.
            invoice = intent.getSerializableExtra("invoice") as ResInvoiceOrder
            storeInfo = intent.getSerializableExtra("resStoreInfo") as StoreInfo
            setLoading(false)
            vInvoiceNoField.visibility = View.GONE
            bindInvoice()
        } else {
            // Finishing here does not stop the rest of onCreate, so the toolbar is still set up.
            supportFinishAfterTransition()
        }
        setSupportActionBar(vToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        vToolbar.navigationIcon = getDrawableCompat(this, R.drawable.ic_arrow_back_white_18dp)
        vToolbar.setNavigationOnClickListener { onBackClick(it) }
        vBtnClosePaymentDetail.setOnClickListener { onCloseDetailClick(it) }
        // Disabled after every entry mode; showSelectedAccount or a successful invoice result
        // enables it again.
        vBtnPay.isEnabled = false
    }

    /**
     * Bound to the pay button by showSelectedAccount. The view argument is unused.
     */
    private fun onAccountSelected(account: Account, view: View) {
        if (account is WalletAccount) {
            invoice?.let { invoice ->
                if (invoice.totalAmount > account.balance) {
                    val vLblOpps = getString(R.string.lbl_opps)
                    val vContent = getString(R.string.info_balance_not_enought)
                    showDialogWithDefaults(vLblOpps, vContent)
                } else {
                    PinDialog3.show(
                        supportFragmentManager,
                        CashPaymentHandler(this, account),
                        null
                    )
                }
            }
        } else if (account is CreditCardAccount) {
            hidePanel()
            // The CVV is stored on the account object before the PIN step, so CardPaymentHandler
            // gets the card with its CVV already set.
            CvvDialogFragment.showCvvDialog(
                account,
                supportFragmentManager
            ) {
                account.cvv = it
                invoice?.let { invoice ->
                    PinDialog3.show(
                        supportFragmentManager,
                        CardPaymentHandler(this, account),
                        null
                    )
                }
            }
        }
    }

    /**
     * A null list changes nothing, but an empty list still shows the wallet section, unlike the
     * card section.
     */
    private fun showWallets(list: List<Account>?) {
        if (list != null) {
            vWallet.visibility = View.VISIBLE
            vListWallet.setHasFixedSize(true)
            // Each call installs a new layout manager and adds another CenterScrollListener to the
            // same RecyclerView.
            vListWallet.layoutManager = CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL)
                .apply {
                    setPostLayoutListener(CarouselZoomPostLayoutListener())
                }
            vListWallet.addOnScrollListener(
                CenterScrollListener()
            )
            vListWallet.adapter =
                PaymentAdapter(
                    list,
                    onAccountClick
                )
        }
    }

    /**
     * Accounts that are neither wallets nor cards leave the previous preview texts in place but
     * still enable paying with them.
     */
    private fun showSelectedAccount(account: Account) {
        when (account) {
            is WalletAccount -> {
                vPreviewLogo.setImageResource(R.drawable.ic_logo_bayarind)
                vPreviewAccountName.text = account.getAccountHolderName()
                vPreviewAccountNumber.text = formatPrice(account.balance, "Rp")
            }
            is CreditCardAccount -> {
                val brand = CardType.fromCardNumber(account.cardNumber)
                // An exhaustive when with no else, so a new CardType value must get a branch here
                // and in AccountViewHolder.bind.
                val cardImage = when (brand) {
                    CardType.UNKNOWN -> R.drawable.bt_ic_unknown
                    CardType.VISA -> R.drawable.ic_bank_visa
                    CardType.MASTERCARD -> R.drawable.ic_bank_mastercard
                    CardType.AMERICAN_EXPRESS -> R.drawable.ic_bank_americanexpress
                    CardType.JCB -> R.drawable.ic_bank_jcb
                    CardType.GPN -> R.drawable.gpn
                }
                vPreviewLogo.setImageResource(cardImage)
                vPreviewAccountName.text = account.getAccountHolderName()
                vPreviewAccountNumber.text = account.getAccountNumber()
            }
            else -> {
            }
        }
        vBtnPay.isEnabled = true
        vBtnPay.setOnClickListener { onAccountSelected(account, it) }
        // Expanding the panel is what reveals the preview and its pay button; hidePanel undoes it.
        vSlidingLayout.panelState = PanelState.EXPANDED
    }

    /**
     * LOADING and null responses leave the card section as it is; ERROR hides it.
     */
    private fun showCreditCards(k: ApiResponse2<*>?) {
        when (k?.status) {
            Status2.SUCCESS -> {

                // The cast is unchecked, so the elements are not verified as Accounts here; a null
                // or empty list keeps the section hidden.
                val list = k?.data as List<Account>?
                if ((list?.size ?: 0) > 0) {
                    vCreditCard.visibility = View.VISIBLE
                    vListCreditCard.setHasFixedSize(true)
                    vListCreditCard.layoutManager = CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL)
                        .apply {
                            setPostLayoutListener(CarouselZoomPostLayoutListener())
                        }
                    vListCreditCard.addOnScrollListener(
                        CenterScrollListener()
                    )
                    vListCreditCard.adapter = PaymentAdapter(
                        list!!,
                        onAccountClick
                    )
                }
            }

            Status2.ERROR -> {
                vCreditCard.visibility = View.GONE
            }
            else -> {

            }
        }
    }

    // Re-emits the current transaction number so the invoice is requested again
    private fun onReloadClick(view: View) {
        // The value is cleared and then set again, so observers of requestIdData see a change even
        // though the number is the same.
        val requestId = _vm.requestIdData.value
        _vm.requestIdData.value = null
        _vm.requestIdData.value = requestId
    }

    private fun hidePanel() {
        vSlidingLayout.panelState = PanelState.HIDDEN
    }

    /**
     * The order matters: setLoading(false) makes vAccount visible, so it is hidden again
     * afterwards to leave only the error view.
     */
    fun showError() {
        setLoading(false)
        hidePanel()

        vAccount.visibility = View.GONE
        vError.visibility = View.VISIBLE

        vBtnReload.setOnClickListener(::onReloadClick)
    }

    companion object {
        /**
         * Lets code holding a PaymentActivity reference switch the loading state without calling
         * the member directly.
         */
        fun setLoadingState(activity: PaymentActivity, loading: Boolean) = activity.setLoading(loading)
    }

    /**
     * Shows a fixed list of accounts and passes every row tap to the callback; it has no diffing
     * or update method.
     */
    class PaymentAdapter(
        val accounts: List<Account>,
        val callback: (Account) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = accounts.size

        /**
         * The cast holds because onCreateViewHolder creates only AccountViewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as AccountViewHolder).bind(accounts[position], callback)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layout = R.layout.row_account
            val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)

            return AccountViewHolder(view)
        }

        class AccountViewHolder(override val containerView: View) :
            RecyclerView.ViewHolder(containerView), LayoutContainer {

            /**
             * Number text is set for every account first, then wallets overwrite it with the
             * formatted balance.
             */
            fun bind(acc: Account, callback: (Account) -> Unit) {

                containerView.vAccountName.text = acc.getAccountHolderName()
                containerView.vAccountNumber.text = acc.getAccountNumber()

                // Rows of other account types keep whatever logo and delete visibility the
                // recycled view had.
                when (acc) {
                    is WalletAccount -> {
                        containerView.vLogo.setImageResource(R.drawable.ic_logo_bayarind)
                        containerView.vAccountNumber.text = formatPrice(acc.balance, "Rp")
                        containerView.vBtnDelete.visibility = View.GONE
                    }
                    is CreditCardAccount -> {
                        val brand = CardType.fromCardNumber(acc.cardNumber)
                        val cardImage = when (brand) {
                            CardType.UNKNOWN -> R.drawable.bt_ic_unknown
                            CardType.VISA -> R.drawable.ic_bank_visa
                            CardType.MASTERCARD -> R.drawable.ic_bank_mastercard
                            CardType.AMERICAN_EXPRESS -> R.drawable.ic_bank_americanexpress
                            CardType.JCB -> R.drawable.ic_bank_jcb
                            CardType.GPN -> R.drawable.gpn
                        }
                        containerView.vLogo.setImageResource(cardImage)
                        containerView.vBtnDelete.visibility = View.GONE
                    }
                    else -> {
                    }
                }
                // Replaced on every bind, so a recycled row always reports the account it
                // currently shows.
                containerView.vCardAccount.setOnClickListener {
                    callback(acc)
                }
            }
        }

    }

}
