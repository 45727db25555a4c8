/*
 * Runs the withdrawal screen. onResume wires the inputs and calls fetchAccountStatus, which
 * observes account data keyed by the view model's secondRequestId and routes each emission to
 * handleAccountState. That method and setLoading both set the visibility of the same panels, so
 * the status branch must run after setLoading(false) to have the final say. Only an activated user
 * sees the amount form. A tap on process checks a 10000 minimum and then opens a bank account
 * dialog whose choice goes to BankAccountPickHandler.
 */
package app.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.firebase.analytics.FirebaseAnalytics
import app.model.User
import app.model.WalletAccount
import app.model.types.MerchantStatus.*
import app.net.model.ApiResponse2
import app.util.formatPrice
import app.util.showFragmentDialogWithDefaults
import app.withdrawal.WithdrawalViewModel
import app.ui.dialog.BankListDialogFragment
import kotlinx.android.synthetic.main.fragment_withdrawal.*
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.more.KYCActivity
import androidx.lifecycle.Transformations
import androidx.lifecycle.LiveData

class WithdrawalFragment : Fragment() {

    /**
     * Assigned in onResume; touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var _vm: WithdrawalViewModel
    /**
     * Set in onActivityCreated, before onProcessClick can log through it.
     */
    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Holds the current switchMap result so a refetch can detach the old observer first. Otherwise
     * each resume or reload would add another handleAccountState callback.
     */
    private var accountStatus: LiveData<*>? = null
    /**
     * Kept so onResume removes the previous watcher before adding a new one, leaving exactly one
     * watcher on vAmount.
     */
    private var amountWatcher: AmountInputWatcher? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_withdrawal, container, false)

        return root
    }

    /**
     * Public entry to parseAmount for collaborators outside the fragment.
     */
    fun readAmount(): Double {
        return parseAmount()
    }

    /**
     * An empty field parses to 0.0 and takes the disabled branch. "Rp1.000" gives 1000.0, which
     * shows the clear icon and enables the button.
     */
    fun updateButtonState() {
        val amountPayment = parseAmount()
        if (amountPayment <= 0) {
            vAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            vBtnProcess.alpha = 0.5f
            vBtnProcess.isEnabled = false
        } else {
            vAmount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_gradient, 0)
            vBtnProcess.alpha = 1f
            vBtnProcess.isEnabled = true
        }
    }

    private fun onProcessClick(v: View?) {

        var isValid = true
        val length = vAmount.text.length
        // Text of one character or less is ignored without any message.
        if (length > 1) {
            // "Rp5.000" parses to 5000 and is rejected; "Rp10.000" gives exactly 10000 and passes.
            if (parseAmount() < 10000) {
                mFirebaseAnalytics.logEvent("invalid_minimum_withdraw", null)
                showFragmentDialogWithDefaults(title = getString(R.string.lbl_withdraw), message = getString(R.string.lbl_minimum_wthdrawa))
                isValid = false
            }

            if (isValid) {

                val listener = BankAccountPickHandler(this)

                val dialog = BankListDialogFragment()
                dialog.onAccountSelected = listener
                dialog.show(childFragmentManager, "DIALOG_PIN")

            }
        }


    }

    /**
     * Only the first account is shown; a null or empty list leaves the previous text in place.
     */
    private fun bindWalletInfo(it: List<WalletAccount>?) {
        if (it != null && it.isNotEmpty()) {

            val t = it.first()
            tvPhoneNumber.text = t.noHp
            tvSaldo.text = formatPrice(t.balance, "Rp")
        }
    }


    private fun handleAccountState(response: ApiResponse2<User>?) {
        if (response == null) return
        when (response.status) {
            ApiResponse2.Status2.LOADING -> setLoading(true)
            ApiResponse2.Status2.SUCCESS -> {
                setLoading(false)
                // Re-observing on every SUCCESS would stack callbacks, so the old ones are removed
                // first.
                _vm.bankRepository.walletAccounts.removeObservers(this)
                _vm.bankRepository.walletAccounts.observe(this) { bindWalletInfo(it) }
                // setLoading(false) has just made the form visible. This resets to the
                // no-permission view, and only ACTIVATED reveals the form again.
                vHeader.visibility = View.GONE
                vMainContent.visibility = View.GONE
                vError.visibility = View.GONE
                vNoPerm.visibility = View.VISIBLE
                vBtnProcess.visibility = View.GONE
                btnUpgrade.visibility = View.GONE
                val user = response.data as User?
                when (user?.status) {
                    ACTIVATED -> tvStatus.text = "Upgraded"
                    DISABLED -> tvStatus.text = "Disable"
                    REJECTED -> tvStatus.text = "Reject"
                    ON_PROCCESS -> tvStatus.text = "On Process"
                    REGISTERED -> tvStatus.text = "Registered"
                    REQUEST -> tvStatus.text = "Request"
                    else -> {}
                }
                // DISABLED, REJECTED, REQUEST and a null user keep vNoPerm visible without
                // changing txvStatus.
                when (user?.status) {
                    ACTIVATED -> {

                        vHeader.visibility = View.VISIBLE
                        vMainContent.visibility = View.VISIBLE
                        vBtnProcess.visibility = View.VISIBLE
                        vNoPerm.visibility = View.GONE

                    }
                    ON_PROCCESS -> {

                        //show status
                        vHeader.visibility = View.GONE
                        vMainContent.visibility = View.GONE
                        vBtnProcess.visibility = View.GONE
                        txvStatus.text = getString(R.string.lbl_info_status_verifikasi)

                    }
                    // REGISTERED is the only status that offers the upgrade button, which leads to
                    // KYC.
                    REGISTERED -> {


                        vHeader.visibility = View.GONE
                        vMainContent.visibility = View.GONE
                        vBtnProcess.visibility = View.GONE
                        txvStatus.text = getString(R.string.lbl_info_status_upgrade)
                        btnUpgrade.visibility = View.VISIBLE
                        btnUpgrade.setOnClickListener { onUpgradeClick(it) }


                    }
                    else -> {}
                }


            }
            // Shows the server message and an error panel whose reload button refetches the
            // status.
            ApiResponse2.Status2.ERROR -> {
                showFragmentDialogWithDefaults(title = "Error", message = response.message)
                setLoading(false)
                vHeader.visibility = View.GONE
                vMainContent.visibility = View.GONE
                vError.visibility = View.VISIBLE
                vNoPerm.visibility = View.GONE
                vBtnProcess.visibility = View.GONE
                vBtnReload.setOnClickListener { onReloadClick(it) }
            }
            else              ->   Unit
        }
    }

    private fun onUpgradeClick(view: View) {
        activity?.run { KYCActivity.openUpgradeAccount(this) }
    }

    private fun onReloadClick(v: View?) {
        fetchAccountStatus()
    }


    /**
     * Removes "Rp" and the dot thousands separators, so "Rp12.500" gives 12500.0. The remaining
     * text is expected to be digits only.
     */
    private fun parseAmount(): Double {
        val amount = vAmount.text.toString().trim().replace("Rp", "")
        return if (amount.isNotEmpty()) amount.replace(".", "").toDouble() else 0.0
    }


    /**
     * switchMap reloads the accounts whenever secondRequestId changes, and this fragment's
     * lifecycle scopes the observer.
     */
    private fun fetchAccountStatus() {
        accountStatus?.removeObservers(this)
        accountStatus = Transformations.switchMap(_vm.secondRequestId) { WithdrawalViewModel.loadAccountsById(_vm, it) }
                .apply { observe(this@WithdrawalFragment, Observer { handleAccountState(it) }) }
    }

    /**
     * Logs one screen_view analytics event for the withdrawal screen.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Withdrawal")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "Withdrawal Class")
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    override fun onResume() {
        super.onResume()

        // All wiring sits in onResume, so it runs again on every return. The removals above keep
        // listeners and observers from doubling.
        _vm = ViewModelProviders.of(this).get(WithdrawalViewModel::class.java)

        amountWatcher?.let { vAmount.removeTextChangedListener(it) }
        amountWatcher = AmountInputWatcher(this).also { vAmount.addTextChangedListener(it) }
        vAmount.setOnTouchListener(AmountClearTouchListener(this))

        fetchAccountStatus()

        vBtnProcess.setOnClickListener { onProcessClick(it) }

        (activity as AppCompatActivity?)?.supportActionBar?.run {

            title = getString(R.string.lbl_withdraw)
            show()
        }
    }

    /**
     * Both branches clear the error and no-permission panels. While loading only the progress view
     * shows; afterwards the form shows until handleAccountState overrides it.
     */
    fun setLoading(loading: Boolean) {
        vNoPerm.visibility = View.GONE
        vError.visibility = View.GONE
        if (loading) {
            vProgress.visibility = View.VISIBLE
            vMainContent.visibility = View.GONE
            vHeader.visibility = View.GONE
            vBtnProcess.visibility = View.GONE
        } else {
            vProgress.visibility = View.GONE
            vMainContent.visibility = View.VISIBLE
            vHeader.visibility = View.VISIBLE
            vBtnProcess.visibility = View.VISIBLE
        }
    }

}
