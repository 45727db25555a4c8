/*
 * Shows a bottom sheet that lists the user's bank accounts and hands the chosen BankAccount to
 * onAccountSelected. onCreateView creates a TransferViewModel and a MainViewModel, and
 * onActivityCreated starts observing dashboard data. Once a User arrives, it is stored and the
 * account list loads through a switchMap over requestIdData. Each accounts response sets the
 * loading, error, empty or list state on the same views. From the empty state, the add-bank button
 * branches on the user's MerchantStatus, and a successful add writes a new request id so the list
 * reloads.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProviders.of
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewIds
import app.ui.common.ThemedBottomSheetFragment
import app.net.model.ApiResponse2
import app.model.Account
import app.model.BankAccount
import app.model.User
import app.util.showFragmentAccentDialog
import app.util.showFragmentDialogWithDefaults
import app.model.types.MerchantStatus
import app.dashboard.MainViewModel
import app.transfer.ui.TransferViewModel
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.more.UpgradeAccountActivity
import java.util.UUID

class BankListDialogFragment : ThemedBottomSheetFragment() {

    /**
     * Assigned in onCreateView, and every view-model use in this class comes after that call.
     */
    private lateinit var _vm: TransferViewModel
    private lateinit var _vmDashboard: MainViewModel

    /**
     * Set only by a SUCCESS dashboard response with non-null data, and read by onAddBankClicked.
     */
    private lateinit var userData: User

    /**
     * Set by the host. If it is null, choosing a bank account still dismisses the sheet but
     * reports nothing.
     */
    var onAccountSelected: ((BankAccount) -> Unit)? = null

    // Triggers a reload of the account list after a bank account was added
    private val addBankAction: (() -> Unit) = {
        _vm.requestIdData.value = UUID.randomUUID().toString()
        showFragmentAccentDialog(this, getString(R.string.lbl_success), getString(R.string.info_success_add_bank))
    }

    /**
     * Ignores taps once the fragment has no context. Only BankAccount rows are reported and close
     * the sheet; any other Account type gets a fixed error dialog and the sheet stays open.
     */
    private val accountSelectedAction: (account: Account) -> Unit = {
        if (context != null) {
            when (it) {
                is BankAccount -> {
                    onAccountSelected?.invoke(it)
                    dismiss()
                }
                else -> showFragmentDialogWithDefaults(this, "Penarikan", "Terjadi masalah")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // ViewModelProviders.of(this) scopes both view models to this fragment rather than to its
        // activity.
        _vm = of(this).get(TransferViewModel::class.java)
        _vmDashboard = of(this).get(MainViewModel::class.java)
        return inflater.inflate(R.layout.dialog_list_bank, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observation starts here because every response handler reaches into view!!, which exists
        // only after onCreateView.
        observeDashboard()
        view!!.findViewById<AppCompatImageView>(ViewIds.vBtnClose).setOnClickListener { onCloseClicked(this, it) }
    }

    private fun observeDashboard() {
        // The reload button calls this again, which registers another observer tied to the
        // fragment's lifecycle.
        _vmDashboard.getDashboardLiveData().observe(this, Observer { onUserDataLoaded(this, it) })
    }

    /**
     * Switches list and progress in opposite directions and always hides the error and empty
     * panels, so any earlier error or empty state is cleared.
     */
    private fun showLoading(loading: Boolean) {
        view!!.findViewById<RecyclerView>(ViewIds.vListAccountBank).visibility = if (loading) View.GONE else View.VISIBLE
        view!!.findViewById<AppCompatTextView>(ViewIds.lblSelect).visibility = if (loading) View.GONE else View.VISIBLE
        view!!.findViewById<ProgressBar>(ViewIds.vProgress).visibility = if (loading) View.VISIBLE else View.GONE
        view!!.findViewById<LinearLayout>(ViewIds.vError).visibility = View.GONE
        view!!.findViewById<LinearLayout>(ViewIds.VEmpty).visibility = View.GONE
    }

    /**
     * Leaves the progress bar as it is, which is why the ERROR branches call showLoading(false)
     * first. The reload listener is attached here, so the button responds only after an error has
     * been shown.
     */
    private fun showError() {
        view!!.findViewById<LinearLayout>(ViewIds.vError).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(ViewIds.vListAccountBank).visibility = View.GONE
        view!!.findViewById<AppCompatTextView>(ViewIds.lblSelect).visibility = View.GONE
        view!!.findViewById<LinearLayout>(ViewIds.VEmpty).visibility = View.GONE

        view!!.findViewById<AppCompatButton>(ViewIds.vBtnReload).setOnClickListener { onReloadClicked(this, it) }
    }

    companion object {
        private fun onReloadClicked(dialog: BankListDialogFragment, button: View) {
            // Re-observes the dashboard data, which reruns the whole chain from user data to
            // accounts rather than reloading the accounts alone.
            dialog.observeDashboard()
        }
        private fun onCloseClicked(dialog: BankListDialogFragment, v: View) {
            dialog.dismiss()
        }

        /**
         * Reached only from the empty-state add button. REGISTERED users get an info dialog whose
         * callback opens the upgrade screen, and ACTIVATED users get the add-bank dialog.
         * ON_PROCCESS users get a notice with a no-op callback, and any other status does nothing.
         */
        private fun onAddBankClicked(dialog: BankListDialogFragment, button: View) {
            when(dialog.userData.status) {
                MerchantStatus.REGISTERED ->{
                    val appDialog = AppDialog()
                    appDialog.callback = { UpgradeAccountActivity.startUpgradeAccountNew(dialog.requireActivity()) }
                    appDialog.arguments = Bundle().apply {
                        putSerializable("category", AppDialog.DialogCategory.INFO)
                        putSerializable("type", AppDialog.DialogType.DEFAULT)
                        putString("title", dialog.getString(R.string.lbl_info))
                        putString("content", dialog.getString(R.string.lbl_info_status_upgrade))
                    }
                    appDialog.show(dialog.childFragmentManager, "AppDialog")

                }
                MerchantStatus.ACTIVATED ->  {
                    AddBankAccountDialog().apply {
                        // On success the add dialog runs addBankAction. That writes a new UUID to
                        // requestIdData, so the switchMap calls loadContacts again and this list
                        // refreshes.
                        successCallback  = dialog.addBankAction
                        show(dialog.childFragmentManager, "DIALOG_ADD_BANK")
                    }
                }
                MerchantStatus.ON_PROCCESS -> {
                    val appDialog = AppDialog()
                    appDialog.callback = UnitActionC
                    appDialog.arguments = Bundle().apply {
                        putSerializable("category", AppDialog.DialogCategory.INFO)
                        putSerializable("type", AppDialog.DialogType.DEFAULT)
                        putString("title", dialog.getString(R.string.lbl_info))
                        putString("content", dialog.getString(R.string.lbl_info_status_verifikasi))
                    }
                    appDialog.show(dialog.childFragmentManager, "AppDialog")
                }
                else -> {}
            }
        }

        private fun onAccountsLoaded(dialog: BankListDialogFragment, response: ApiResponse2<*>?) {
            // A null response has a null status, falls into the else branch and changes nothing.
            when(response?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    dialog.showLoading(false)
                    // A null list becomes an empty adapter through orEmpty, and the check below
                    // then switches to the empty panel.
                    val accountList = response.data as List<Account>?
                    dialog.view!!.findViewById<RecyclerView>(ViewIds.vListAccountBank).setHasFixedSize(true)
                    // The layout manager and a new adapter are attached only while the fragment
                    // still has a context.
                    if (dialog.context != null) {
                        dialog.view!!.findViewById<RecyclerView>(ViewIds.vListAccountBank).layoutManager = LinearLayoutManager(dialog.requireContext(), RecyclerView.VERTICAL, false)
                        dialog.view!!.findViewById<RecyclerView>(ViewIds.vListAccountBank).adapter = AccountAdapter(accountList.orEmpty(), dialog.accountSelectedAction)
                    }
                    // Runs after showLoading(false) has made the list visible and overrides that
                    // with the empty panel. For example, a list of size 0 gives an adapter with no
                    // rows, shows VEmpty and wires the add-bank button, which is wired only in
                    // this case.
                    if (response.data == null || (response.data as List<*>).isEmpty()) {
                        dialog.view!!.findViewById<RecyclerView>(ViewIds.vListAccountBank).visibility = View.GONE
                        dialog.view!!.findViewById<AppCompatTextView>(ViewIds.lblSelect).visibility = View.GONE
                        dialog.view!!.findViewById<LinearLayout>(ViewIds.vError).visibility = View.GONE
                        dialog.view!!.findViewById<LinearLayout>(ViewIds.VEmpty).visibility = View.VISIBLE
                        dialog.view!!.findViewById<AppCompatButton>(ViewIds.vBtnAddBank).setOnClickListener {
                            onAddBankClicked(dialog, it)
                        }
                    }
                }
                ApiResponse2.Status2.ERROR -> {
                    dialog.showLoading(false)
                    dialog.showError()
                }
                ApiResponse2.Status2.LOADING -> dialog.showLoading(true)
                else -> {}
            }
        }

        /**
         * In this handler LOADING calls showLoading(false), so the list area stays shown while
         * user data loads.
         */
        private fun onUserDataLoaded(dialog: BankListDialogFragment, response: ApiResponse2<*>?) {
            when(response?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    // A null User ends handling here, which leaves userData unassigned and starts
                    // no account load.
                    val model = response.data as User? ?: return
                    dialog.userData = model
                    // Accounts load only after user data arrives, so every accounts result sees
                    // userData assigned.
                    // Follows requestIdData, so a new id (set after a bank is added) reloads the list.
                    Transformations.switchMap(dialog._vm.requestIdData) { dialog._vm.loadContacts(it) as LiveData<ApiResponse2<*>> }
                        .observe(dialog, Observer { resp ->
                        onAccountsLoaded(dialog, resp)
                    })
                }
                ApiResponse2.Status2.ERROR -> {
                    dialog.showLoading(false)
                    dialog.showError()
                }
                ApiResponse2.Status2.LOADING -> dialog.showLoading(false)
                else -> {}
            }
        }

        fun getDialogPinTag(): String {
            return "DIALOG_PIN"
        }
    }

    /**
     * Shows one row per Account and passes the tapped Account to callback. The list is fixed at
     * construction, so new data needs a new adapter, as onAccountsLoaded creates.
     */
    internal class AccountAdapter(
        private val accounts: List<Account>,
        private val callback: (account: Account) -> Unit
    ) : RecyclerView.Adapter<AccountAdapter.AccountViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.row_list_bank_withdrawal, parent, false)

            return AccountViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
            val item = accounts[position]

            // Every Account row shows the holder name and account number, whatever its subtype.
            holder.rootView.findViewById<AppCompatTextView>(ViewIds.namaRekening).text = item.accountHolderName
            holder.rootView.findViewById<AppCompatTextView>(ViewIds.noRekening).text = item.accountNumber
            if (item is BankAccount) {
                // Only bankId "1" sets a specific bank icon here; other ids keep whatever image
                // the row view already shows.
                if (item.bankId == "1") {
                    holder.rootView.findViewById<AppCompatImageView>(ViewIds.imgBank).setImageResource(R.drawable.ic_bank_bca)
                }
            }
            // The listener captures this row's item, so a tap reports the account bound at this
            // position.
            holder.rootView.findViewById<LinearLayout>(ViewIds.content).setOnClickListener { AccountViewHolder.onContentClicked(callback, item, it) }
        }

        override fun getItemCount() = accounts.size

        /**
         * Holds only the inflated row, and child views are looked up through rootView on each
         * bind.
         */
        internal class AccountViewHolder(containerView: View) : RecyclerView.ViewHolder(containerView) {
            val rootView = containerView

            companion object {
                /**
                 * The clicked view is not used; only the account reaches the callback.
                 */
                fun onContentClicked(callback: (account: Account) -> Unit, acc: Account, view: View) {
                    callback.invoke(acc)
                }
            }
        }
    }
}
