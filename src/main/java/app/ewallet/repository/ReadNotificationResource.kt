package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.net.model.ApiResponse
import app.network.request.ReadNotificationRequest
import app.core.AppExecutors
import app.model.Notification
import app.network.api.NetworkOnlyResource

class ReadNotificationResource(private val client: TransactionRepository, private val request: ReadNotificationRequest, appExecutors: AppExecutors) : NetworkOnlyResource<Notification, Notification>(appExecutors) {
    override fun createCall(): LiveData<ApiResponse<Notification>> {
        // Sends the caller's read-notification request and returns the server's Notification
        // reply unchanged, without touching any local state.
        return client.transactionService.markNotificationRead(request)
    }

    override fun processResponse(response: Notification?): Notification? {
       return response
    }
}
