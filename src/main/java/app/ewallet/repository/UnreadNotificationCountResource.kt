/*
 * Fetches the total of unread notifications from transactionService as an Int. Nothing is cached,
 * and convert only casts the payload, so a non-Int reply throws ClassCastException.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

class UnreadNotificationCountResource(
    private val repository: TransactionRepository,
    appExecutors: AppExecutors) : NetworkOnlyResource<Int, Int>(appExecutors){

    override fun convert(data: Any): Int {
        return data as Int
    }

    override fun createCall(): LiveData<ApiResponse<Int>> {
        return repository.transactionService.getUnreadNotificationTotal()
    }
}
