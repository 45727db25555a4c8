/*
 * Lists the user's saved withdrawal bank accounts and lets them delete one or add a new one. On
 * create and on every resume, init gets the two view models and observes the dashboard user data.
 * A successful user response is stored in userData and then runs a fresh InitAccountListAction.
 * handleAccountsResult turns an account-list response into a spinner, the filled list or the
 * empty-state image. Adding an account is gated on the stored user's merchant status, so
 * onAddAccountClick depends on a user response having already arrived.
 */
package net.velrolia.ewallet.ui.withDrawal

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.activity_withdrawal_account_list.*
import net.velrolia.ewallet.R
import app.ui.LockScreenActivity
import app.withdrawal.InitAccountListAction
import app.withdrawal.NoOpAction
import app.withdrawal.DeleteAccountAction
import app.more.AccountViewModel
import app.dashboard.MainViewModel
import app.ui.dialog.AddBankAccountDialog
import app.ui.dialog.AppDialog
import app.ui.dialog.AppDialog.DialogCategory
import app.ui.dialog.AppDialog.DialogType
import app.util.getStringRes
import app.model.Account
import app.model.BankAccount
import app.model.User
import app.net.model.ApiResponse2
import app.net.model.ApiResponse2.Status2
import app.util.showAccentDialog
import app.util.showDialogWithDefaults
import app.model.types.MerchantStatus
import net.velrolia.ewallet.ui.more.KYCActivity
import timber.log.Timber

class WithdrawalAccountListActivity : LockScreenActivity() {

    lateinit var accountViewModel: AccountViewModel
    lateinit var _vmDashboard: MainViewModel
    /**
     * Set only by handleUserDataResult on a successful response with data; onAddAccountClick reads
     * it, and a read before that throws UninitializedPropertyAccessException.
     */
    lateinit var userData: User
    // getDashboardLiveData builds a new LiveData on each call, so init keeps observing this one.
    private val dashboardData by lazy { _vmDashboard.getDashboardLiveData() }
    // The account list InitAccountListAction observes last; the next run removes its observer.
    var accountsData: LiveData<*>? = null

    /**
     * Runs from both onCreate and onResume, so on first launch it runs twice; ViewModelProviders
     * returns the same activity-scoped view models each time.
     */
    fun init() {
        _vmDashboard =
            ViewModelProviders.of(this)
                .get(MainViewModel::class.java)
        accountViewModel =
            ViewModelProviders.of(this)
                .get(AccountViewModel::class.java)

        // Each init builds a new action instance, which handleUserDataResult invokes as a plain ()
        // -> Unit once a user is loaded.
        val accountListAction = InitAccountListAction(this)
        // Clearing the earlier observer first keeps repeated init calls from stacking observers,
        // which would run the account-list action once per stacked observer on each update.
        dashboardData.removeObservers(this)
        dashboardData.observe(this,
            Observer { handleUserDataResult(it, accountListAction) })
        vToolbar.setNavigationOnClickListener { it-> onBackClick(it) }
    }

    fun onBackClick(v: View) {
        super.onBackPressed()
    }

    /**
     * Null responses are ignored; SUCCESS resets the dashboard keys and ERROR shows the server's
     * message, while LOADING and any other status do nothing.
     */
    val resultObserver =
        Observer<ApiResponse2<String>> { response ->
            if (response == null) return@Observer
            when (response.status) {
                Status2.SUCCESS -> handleAddResult()
                Status2.ERROR -> showDialogWithDefaults(
                    title = getString(R.string.lbl_opps),
                    message = response.message
                )
                else -> {}
            }
        }

    /**
     * Resets the refresh, account and history keys on the shared MainViewModel, in that order.
     */
    private fun handleAddResult() {
        _vmDashboard.resetRefreshKey()
        _vmDashboard.resetAccountKey()
        _vmDashboard.resetHistoryKey()
    }

    /**
     * Null input is ignored; unlike the user handler, an error here shows a fixed API-error string
     * rather than the response message.
     */
    fun handleAccountsResult(resp: ApiResponse2<List<BankAccount>>?) {
        if (resp == null) return
        when (resp.status) {
            Status2.SUCCESS -> {
                Timber.d("DATA ${resp.data}")
                showLoading(false)
                // A new layout manager and adapter are built on every success, replacing the
                // previous adapter rather than updating its list.
                recycleWallet.apply {
                    // For example, a SUCCESS with an empty list takes the else branch and shows
                    // the empty image instead of rows.
                    if (resp.data != null && resp.data!!.isNotEmpty()) {
                        recycleWallet.visibility = View.VISIBLE
                        layoutManager = LinearLayoutManager(this@WithdrawalAccountListActivity, LinearLayoutManager.VERTICAL, false)
                        adapter =
                            AccountAdapter(
                                this@WithdrawalAccountListActivity,
                                resp.data as List<Account>,
                                onDeleteClick
                            )
                    } else {
                        // This runs after showLoading(false) has made the list visible, so hiding
                        // it here is what leaves only the empty image on screen.
                        imageEmpty.setImageResource(R.drawable.empty_bank)
                        recycleWallet.visibility = View.GONE
                    }
                }
            }
            Status2.ERROR -> {
                showLoading(false)
                showDialogWithDefaults(
                    title = "Error",
                    message = getStringRes(R.string.global_api_error)
                )
            }
            Status2.LOADING -> {
                showLoading(true)
            }
        }
    }

    // Stores the loaded user and then runs the given action
    fun handleUserDataResult(
        resp: ApiResponse2<User>?,
        function: () -> Unit
    ) {
        // A SUCCESS whose data is null neither stores a user nor runs the action.
        if (resp == null) return
        when (resp.status) {
            Status2.SUCCESS -> {
                resp.data?.let {
                    userData = it
                    function()
                }
            }
            Status2.ERROR -> {
                showDialogWithDefaults(title = getString(R.string.lbl_opps), message = resp.message)
            }
            else -> {}
        }
    }

    /**
     * Confirming runs DeleteAccountAction with the tapped account; cancelling runs NoOpAction.
     */
    val onDeleteClick: (Account) -> Unit = { acc : Account ->
        AppDialog.openDialogWithCancel(
            category = DialogCategory.ERROR,
            type = DialogType.CONFIRM,
            title = getStringRes(R.string.lbl_delete_card),
            content = getStringRes(R.string.info_delete_card),
            postive = getStringRes(R.string.lbl_yes),
            negatif = getStringRes(R.string.lbl_no),
            fm = supportFragmentManager,
            callback = DeleteAccountAction(this, acc),
            cancelCallback = NoOpAction
        )
    }

    /**
     * Binds each account to a row_wallet_withdrawal row and hands the tapped account to callback
     * when its delete button is pressed.
     */
    class AccountAdapter(
        ctx: Context,
        var objects: List<Account>,
        val callback: (Account) -> Unit
    ) : RecyclerView.Adapter<AccountAdapter.AccountViewHolder>() {

        override fun getItemCount(): Int {
            return objects.size
        }

        override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
            // Only BankAccount items get their fields filled; any other Account kind is left with
            // whatever the row already shows.
            when (objects[position]) {
                is BankAccount -> {
                    val account = objects[position] as BankAccount
                    holder.containerView.findViewById<AppCompatTextView>(R.id.vAccountNum).text = account.accountNumber
                    holder.containerView.findViewById<AppCompatTextView>(R.id.vAccountNum).visibility = View.VISIBLE
                    holder.containerView.findViewById<AppCompatTextView>(R.id.vAccountName).text = account.accountHolderName.toString()
                    // The bankId string picks a logo drawable for "1", "2", "3", "4" and "8"; any
                    // other id leaves the image view unchanged.
                    when (account.bankId) {
                        "1" -> {
                            holder.containerView.findViewById<AppCompatImageView>(R.id.imgBank).setImageResource(R.drawable.ic_bank_bca)
                        }
                        "2" -> holder.containerView.findViewById<AppCompatImageView>(R.id.imgBank)
                            .setImageResource(R.drawable.ic_bank_mandiri)
                        "3" -> holder.containerView.findViewById<AppCompatImageView>(R.id.imgBank)
                            .setImageResource(R.drawable.ic_bank_bni)
                        "4" -> holder.containerView.findViewById<AppCompatImageView>(R.id.imgBank)
                            .setImageResource(R.drawable.ic_bank_bri)
                        "8" -> holder.containerView.findViewById<AppCompatImageView>(R.id.imgBank)
                            .setImageResource(R.drawable.ic_bank_permata_)
                    }
                    // The listener is set again on every bind, so a recycled row always deletes
                    // the account it currently shows.
                    holder.containerView.findViewById<RelativeLayout>(R.id.btnDel).setOnClickListener {
                        callback(account)
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.row_wallet_withdrawal, parent, false)
            return AccountViewHolder(v)
        }

        class AccountViewHolder(override val containerView: View): RecyclerView.ViewHolder(containerView), LayoutContainer
    }

    /**
     * Handed to AddBankAccountDialog; after a successful add it resets only the history key and
     * shows the accent success dialog.
     */
    val onAddSuccess: () -> Unit = {
        _vmDashboard.resetHistoryKey()
        showAccentDialog(
            getString(R.string.lbl_success),
            getString(R.string.info_success_add_bank)
        )
    }

    fun onAddAccountClick(v: View) {
        // ACTIVATED opens the add-account dialog, REGISTERED offers an upgrade that opens
        // KYCActivity, ON_PROCCESS shows a close-only notice, and any other status does nothing.
        when (userData.status) {
            MerchantStatus.ACTIVATED -> AddBankAccountDialog.newInstance(supportFragmentManager,
                onAddSuccess
            )
            MerchantStatus.REGISTERED -> {
                AppDialog.openDialogWithPositive(
                    category = DialogCategory.SUCCESS,
                    title = getStringRes(R.string.lbl_info),
                    content = getStringRes(R.string.lbl_info_status_upgrade),
                    postive = getStringRes(R.string.lbl_upgrade),
                    fm = supportFragmentManager,
                    type = DialogType.DEFAULT,
                    callback = { KYCActivity.openUpgradeAccount(this) }
                )
            }
            MerchantStatus.ON_PROCCESS -> {
                AppDialog.openDialogWithPositive(
                    category = DialogCategory.SUCCESS,
                    title = getStringRes(R.string.lbl_info),
                    content = getStringRes(R.string.lbl_info_status_verifikasi),
                    postive = getStringRes(R.string.lbl_close),
                    fm = supportFragmentManager,
                    type = DialogType.DEFAULT,
                    callback = {}
                )
            }
            else -> {}
        }
    }

    /**
     * The layout must be set before init, because init touches vToolbar through the synthetic view
     * references.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdrawal_account_list)
        init()
    }

    override fun onResume() {
        super.onResume()
        // Re-running init on resume re-attaches the user observer and builds a fresh list action.
        init()
    }

    /**
     * The spinner and the list are always shown in opposite states, so a caller wanting the empty
     * image must hide the list after calling this with false.
     */
    fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            progress.visibility = View.VISIBLE
            recycleWallet.visibility = View.GONE
        } else {
            progress.visibility = View.GONE
            recycleWallet.visibility = View.VISIBLE
        }
    }
}
