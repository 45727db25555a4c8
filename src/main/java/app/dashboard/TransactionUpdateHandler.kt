/*
 * Forwards a tapped withdrawal history item to the fragment's onHistoryClick.
 */
package app.dashboard

import app.network.request.WithDrawHistory

class TransactionUpdateHandler(private val fragment: WithdrawalHistoryFragment) :
    (WithDrawHistory) -> Unit {

    override fun invoke(item: WithDrawHistory) {
        fragment.onHistoryClick(item)
    }
}
