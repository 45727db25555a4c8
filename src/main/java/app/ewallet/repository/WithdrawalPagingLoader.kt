/*
 * Network-only withdraw history loader with no convert or processResponse override, so
 * NetworkOnlyResource's own handling applies to the WithdrawHistoryResponse reply.
 */
package app.ewallet.repository

import app.core.AppExecutors
import app.network.api.NetworkOnlyResource
import app.network.request.WithdrawHistoryRequest
import app.network.request.WithdrawHistoryResponse

/**
 * Fetches withdraw history: request goes unchanged to
 * getWithdrawalPaging.
 */
class WithdrawalPagingLoader(
    val repository: TransactionRepository,
    val request: WithdrawHistoryRequest,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<WithdrawHistoryResponse, WithdrawHistoryResponse>(appExecutors) {
    /**
     * Each call sends the request held since construction, so different paging input needs another
     * loader.
     */
    override fun createCall() = repository.transactionService.getWithdrawalPaging(request)
}
