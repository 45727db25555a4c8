/*
 * Binds the bank account list to the dashboard view model's historyKey: each new key value fetches
 * bank accounts through MainViewModel.fetchBankAccountsByOwner, and the results go to
 * handleAccountsResult. Observers on the earlier accountsData are removed first, so running this
 * again leaves no duplicate observers. It also labels and wires the add-account button.
 */
package app.withdrawal

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Transformations
import app.dashboard.MainViewModel
import app.util.ViewIds
import app.util.getStringRes
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.withDrawal.WithdrawalAccountListActivity

internal class InitAccountListAction(private val activity: WithdrawalAccountListActivity) : () -> Unit {

    override fun invoke() {
        activity.accountsData?.removeObservers(activity)
        Transformations.switchMap(activity._vmDashboard.historyKey, { MainViewModel.fetchBankAccountsByOwner(activity._vmDashboard, it) })
            .also { activity.accountsData = it }
            .observe(activity) { activity.handleAccountsResult(it) }
        activity.findViewById<AppCompatTextView>(ViewIds.vAddNewCard).text =
            activity.getStringRes(R.string.lbl_add_account)
        activity.findViewById<AppCompatTextView>(ViewIds.vAddNewCard)
            .setOnClickListener { activity.onAddAccountClick(it) }
    }
}
