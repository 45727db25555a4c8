/*
 * Deletes a withdrawal account once the user confirms with a PIN. invoke shows PinDialog3, and its
 * confirm callback picks the delete resource by the account's runtime type. It then observes the
 * result with the activity's resultObserver and resets one of the dashboard keys.
 */
package app.withdrawal

import app.ewallet.repository.DeleteBankAccountResource
import app.ewallet.repository.DeleteCreditCardResource
import app.model.Account
import app.model.BankAccount
import app.model.CreditCardAccount
import app.ui.dialog.PinDialog3
import net.velrolia.ewallet.ui.withDrawal.WithdrawalAccountListActivity

/**
 * After PIN confirmation, this runs the account-specific repository call and resets the matching
 * dashboard key.
 */
internal class DeleteAccountAction(
    private val activity: WithdrawalAccountListActivity,
    private val account: Account
) : () -> Unit {

    override fun invoke() {
        // The lambda ignores the value the dialog hands back, so nothing from the dialog goes into
        // the delete request.
        PinDialog3.show(
            activity.supportFragmentManager,
            { _ ->
                when (account) {
                    is CreditCardAccount -> {
                        // An account that is neither a CreditCardAccount nor a BankAccount falls
                        // through the when, and nothing is deleted or reset.
                        val repository = activity._vmDashboard.userRepository
                        val result = DeleteCreditCardResource(
                            repository,
                            account.id,
                            repository.appExecutors
                        ).asLiveData()
                        // Results for both account types go to the activity's shared
                        // resultObserver.
                        result.observe(activity, activity.resultObserver)
                        // The key is reset as soon as observing starts, without waiting for the
                        // delete result.
                        activity._vmDashboard.resetAccountKey()
                    }

                    is BankAccount -> {
                        val repository = activity._vmDashboard.userRepository
                        val result = DeleteBankAccountResource(
                            repository,
                            account.id,
                            repository.appExecutors
                        ).asLiveData()
                        // With the activity as lifecycle owner, results stop being delivered once
                        // the activity is destroyed.
                        result.observe(activity, activity.resultObserver)
                        // historyKey is the source of the account list switchMap in
                        // InitAccountListAction.
                        activity._vmDashboard.resetHistoryKey()
                    }
                }
            },
            null
        )
    }
}
