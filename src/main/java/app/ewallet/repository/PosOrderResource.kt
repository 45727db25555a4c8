/*
 * Resolves a POS order from the qrData string in one network call and returns the order without
 * any local storage.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.ResPosOrder
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

/**
 * qrData is sent as given to getPosOrder; the order response is returned unchanged.
 */
internal class PosOrderResource(private val repository: TransactionRepository, private val qrData: String, appExecutors: AppExecutors) : NetworkOnlyResource<ResPosOrder?, ResPosOrder?>(appExecutors) {

    override fun createCall(): LiveData<ApiResponse<ResPosOrder>> {
        return repository.transactionService.getPosOrder(qrData)
    }

    override fun processResponse(response: ResPosOrder?): ResPosOrder? {
        // The nullable type parameters allow a null result, so observers must handle a missing
        // order.
        return response
    }
}
