/*
 * Requests the TV product list from the ppob service using a fixed category and returns it
 * unchanged. It takes no parameters, so every call asks for the same list.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.net.model.ApiResponse
import app.network.request.ReqListTv
import app.model.response.ResListTv
import app.core.AppExecutors
import app.network.api.NetworkOnlyResource

class TvCableListResource(private val services: PpobRepository, appExecutors: AppExecutors) : NetworkOnlyResource<List<ResListTv>, List<ResListTv>>(appExecutors) {
    override fun createCall(): LiveData<ApiResponse<List<ResListTv>>> {
        // The category "TV KABEL" is fixed and the second field is empty.
        return services.ppobService.getTvProducts(ReqListTv("TV KABEL", ""))
    }

    override fun processResponse(response: List<ResListTv>?): List<ResListTv>? {
        return response
    }
}
