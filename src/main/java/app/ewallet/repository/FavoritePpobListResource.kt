/*
 * Loads the favourite PPOB list for a customer through transactionService and returns it
 * unchanged.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.core.SessionManager
import app.model.FavoritePpob
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.FavoritePpobRequest

class FavoritePpobListResource(
    private val service: TransactionRepository,
    private val customerId: String,
    private val phoneNumber: String,
    private val deviceId: String,
    appExecutors: AppExecutors
):NetworkOnlyResource<List<FavoritePpob>, List<FavoritePpob>>(appExecutors) {

    override fun processResponse(item: List<FavoritePpob>?): List<FavoritePpob>? = item

    override fun createCall(): LiveData<ApiResponse<List<FavoritePpob>>> {
        // The first request field is the session phone number, read when the call is made rather
        // than passed in. A session change between construction and the call therefore alters the
        // request.
        return service.transactionService.getFavoriteList(
            FavoritePpobRequest(SessionManager.getInstance().getNoHp(), customerId, phoneNumber, deviceId)
        )
    }

}
