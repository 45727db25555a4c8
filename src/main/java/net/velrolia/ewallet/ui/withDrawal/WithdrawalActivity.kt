/*
 * Withdrawal screen: it loads the user's status through WithdrawalViewModel and shows or hides the
 * content, error and no-permission panels to match. It also shows the first wallet account's phone
 * number and balance, and checks the entered amount before opening the bank-account picker.
 * onCreate and onResume both call init, which fetches the view model, attaches the amount watcher
 * and observes accountsById. onStatusChanged reacts to each status emission and, on success,
 * starts observing the wallet accounts that bindAccount renders.
 */
package net.velrolia.ewallet.ui.withDrawal

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProviders
import app.util.ViewIds
import app.util.formatPrice
import app.model.User
import app.model.WalletAccount
import app.net.model.ApiResponse2
import app.util.showDialogWithDefaults
import app.model.types.MerchantStatus
import app.ui.LockScreenActivity
import app.ui.dialog.BankListDialogFragment
import app.withdrawal.AmountTextWatcher
import app.withdrawal.BankAccountSelectedAction
import app.withdrawal.WithdrawalViewModel
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading

class WithdrawalActivity : LockScreenActivity() {

    /**
     * Each constant's status string is identical to its name.
     */
    enum class RequestStatus(val status: String) {
        REJECTED("REJECTED"),
        REGISTERED("REGISTERED"),
        ON_PROCCESS("ON_PROCCESS"),
        TRANSFERRED("TRANSFERRED")
    }

    /**
     * Assigned in init; anything that reads it, including accountsById, must run after init.
     */
    lateinit var _vm: WithdrawalViewModel

    /**
     * Kept as fields so repeated init and success callbacks pass the same observer instance;
     * LiveData ignores a re-observe of the same observer with the same owner instead of adding a
     * second one.
     */
    private val accountObserver = Observer(::bindAccount)

    private val statusObserver = Observer(::onStatusChanged)

    /**
     * A single lazy instance lets init remove and re-add it without stacking duplicate watchers on
     * the amount field.
     */
    private val amountWatcher by lazy { AmountTextWatcher(this) }

    /**
     * switchMap reloads the status each time secondRequestId emits and stops following the
     * previous load's LiveData; lazy creation means the same LiveData is observed on every init.
     */
    private val accountsById by lazy {
        Transformations.switchMap(_vm.secondRequestId) { WithdrawalViewModel.loadAccountsById(_vm, it) }
    }

    @Suppress("UNUSED_PARAMETER")
    fun onProcessClick(view: View) {

        // Dots are stripped as thousands separators, so "25.000" becomes 25000.0; an empty field
        // counts as 0.
        val withdrawnInput = if (findViewById<EditText>(ViewIds.vAmount).text.toString() == "") {
            0.toDouble()
        } else {
            findViewById<EditText>(ViewIds.vAmount).text.toString().replace(".", "").toDouble()
        }

        // Amounts of 10000 or more pass; for example "9.500" gives 9500.0 and shows the
        // minimum-amount dialog instead.
        val vallidate = !(withdrawnInput < 10000)

        if (vallidate) {
            val dialogBankListFragment = BankListDialogFragment()
            dialogBankListFragment.onAccountSelected = BankAccountSelectedAction(this)
            BankListDialogFragment.getDialogPinTag()
            dialogBankListFragment.show(supportFragmentManager, "DIALOG_PIN")
        } else {
            showDialogWithDefaults(this, "Penarikan dana", "Minimal jumlah penarikan adalah Rp 10.000")
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun onBackClick(view: View) = super.onBackPressed()


    /**
     * Only the first account is shown; a null or empty list leaves the views unchanged. Binding
     * also resets the amount field to "0".
     */
    private fun bindAccount(accounts: List<WalletAccount>?) {
        if (accounts != null && accounts.isNotEmpty()) {
            val account = accounts.first()
            findViewById<EditText>(ViewIds.vAmount).setText("0")
            findViewById<AppCompatTextView>(ViewIds.tvPhoneNumber).text = account.noHp
            findViewById<AppCompatTextView>(ViewIds.tvSaldo).text = formatPrice(account.balance, "Rp")
        }
    }

    /**
     * On success, setLoading(false) runs first and reveals the panels, then every panel except
     * no-permission is hidden, and the merchant status decides what to reveal again.
     */
    private fun onStatusChanged(result: ApiResponse2<User>?) {
        when (result?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                setLoading(false)
                _vm.bankRepository.walletAccounts.observe(this, accountObserver)
                findViewById<LinearLayout>(ViewIds.vHeader).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.vMainContent).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.vError).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.vNoPerm).visibility = View.VISIBLE
                findViewById<AppCompatButton>(ViewIds.vBtnProcess).visibility = View.GONE
                // Null data gives a null status; tvStatus then shows the text "null" and the else
                // branch keeps only the no-permission panel.
                val status: MerchantStatus? = (result.data as User?)?.status
                findViewById<AppCompatTextView>(ViewIds.tvStatus).setText(status.toString())
                when (status) {
                    MerchantStatus.ACTIVATED -> {
                        findViewById<LinearLayout>(ViewIds.vHeader).visibility = View.VISIBLE
                        findViewById<LinearLayout>(ViewIds.vMainContent).visibility = View.VISIBLE
                        findViewById<AppCompatButton>(ViewIds.vBtnProcess).visibility = View.VISIBLE
                        findViewById<LinearLayout>(ViewIds.vNoPerm).visibility = View.GONE
                    }
                    // REGISTERED and ON_PROCCESS keep the no-permission panel visible and differ
                    // only in the info text.
                    MerchantStatus.REGISTERED -> {
                        findViewById<LinearLayout>(ViewIds.vHeader).visibility = View.GONE
                        findViewById<LinearLayout>(ViewIds.vMainContent).visibility = View.GONE
                        findViewById<AppCompatTextView>(ViewIds.txvStatus).setText(getString(R.string.lbl_info_status_upgrade))
                        findViewById<AppCompatButton>(ViewIds.vBtnProcess).visibility = View.GONE
                    }

                    MerchantStatus.ON_PROCCESS -> {
                        findViewById<LinearLayout>(ViewIds.vHeader).visibility = View.GONE
                        findViewById<LinearLayout>(ViewIds.vMainContent).visibility = View.GONE
                        findViewById<AppCompatTextView>(ViewIds.txvStatus).setText(getString(R.string.lbl_info_status_verifikasi))
                        findViewById<AppCompatButton>(ViewIds.vBtnProcess).visibility = View.GONE
                    }
                    else -> {}
                }
            }

            // Errors show the response message in a dialog and leave only the error panel visible.
            ApiResponse2.Status2.ERROR -> {
                showDialogWithDefaults(this, "Error", result.message)
                setLoading(false)
                findViewById<LinearLayout>(ViewIds.vHeader).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.vMainContent).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.vError).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.vNoPerm).visibility = View.GONE
                findViewById<AppCompatButton>(ViewIds.vBtnProcess).visibility = View.GONE

            }
            ApiResponse2.Status2.LOADING -> setLoading(true)
            else -> {}
        }
    }

    /**
     * Called from both onCreate and onResume, so every step here must tolerate repeated calls.
     */
    fun init() {
        _vm = ViewModelProviders.of(this).get(WithdrawalViewModel::class.java)
        findViewById<EditText>(ViewIds.vAmount).removeTextChangedListener(amountWatcher)
        findViewById<EditText>(ViewIds.vAmount).addTextChangedListener(amountWatcher)
        accountsById
            .observe(this, statusObserver)
        // The click listener is attached only if the amount field has text at the moment init
        // runs.
        if (findViewById<EditText>(ViewIds.vAmount).text.isNotEmpty()) {
            findViewById<AppCompatButton>(ViewIds.vBtnProcess).setOnClickListener(::onProcessClick)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdrawal)
        setSupportActionBar(findViewById(ViewIds.vToolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener(::onBackClick)
        init()
    }

    /**
     * On first start this runs right after onCreate, so init runs twice; the field is cleared
     * before init re-checks it.
     */
    override fun onResume() {
        super.onResume()
        findViewById<EditText>(ViewIds.vAmount).setText("")
        init()
    }

    /**
     * Passing false shows the header, content and button whatever the status, so callers hide
     * panels afterwards when needed.
     */
    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            findViewById<BayarindLoading>(ViewIds.vProgress).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.vMainContent).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.vHeader).visibility = View.GONE
            findViewById<AppCompatButton>(ViewIds.vBtnProcess).visibility = View.GONE
        } else {
            findViewById<BayarindLoading>(ViewIds.vProgress).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.vMainContent).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.vHeader).visibility = View.VISIBLE
            findViewById<AppCompatButton>(ViewIds.vBtnProcess).visibility = View.VISIBLE
        }
    }


}
