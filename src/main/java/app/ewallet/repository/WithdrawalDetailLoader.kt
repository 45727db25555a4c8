package app.ewallet.repository

import app.core.AppExecutors
import app.network.api.NetworkOnlyResource
import app.network.request.WithDrawHistory

/**
 * Passes the raw token string to getWithdrawalDetail; the result is typed WithDrawHistory.
 */
class WithdrawalDetailLoader(
    val repository: TransactionRepository,
    val token: String,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<WithDrawHistory, WithDrawHistory>(appExecutors) {
    override fun createCall() = repository.transactionService.getWithdrawalDetail(token)
}
