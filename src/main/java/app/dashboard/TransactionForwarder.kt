/*
 * Passes each PaymentHistory straight to the given history group view holder's callback.
 */
package app.dashboard

import app.net.model.PaymentHistory

class TransactionForwarder(
    private val listener: HistoryFragment.HistoryAdapter.HistoryGroupViewHolder
) : (PaymentHistory) -> Unit {
    override fun invoke(history: PaymentHistory) = listener.callback(history)
}
