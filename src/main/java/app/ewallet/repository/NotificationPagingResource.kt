/*
 * Loads notifications for req through getNotificationPaging, and processResponse is an identity
 * step.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.ResNotification
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.NotificationRequest

/**
 * Nothing is cached locally; the notification for req is returned exactly as received, null
 * included.
 */
internal class NotificationPagingResource(private val repository: TransactionRepository, private val req: NotificationRequest, appExecutors: AppExecutors) : NetworkOnlyResource<ResNotification, ResNotification>(appExecutors) {

    override fun createCall(): LiveData<ApiResponse<ResNotification>> {
        // The same req is used on every createCall, so repeated loads ask for the same data unless
        // a new resource is built with a different request.
        return repository.transactionService.getNotificationPaging(req)
    }

    override fun processResponse(response: ResNotification?): ResNotification? {
        return response
    }
}
