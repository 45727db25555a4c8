/*
 * Lists the ProductTv items for a code from the ppob service. It builds a ReqListTv from the code
 * and returns the reply unchanged, with no caching.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.net.model.ApiResponse
import app.network.request.ReqListTv
import app.model.response.ProductTv
import app.core.AppExecutors
import app.network.api.NetworkOnlyResource

class ProductItemsResource(private val services: PpobRepository, private val code: String, appExecutors: AppExecutors) : NetworkOnlyResource<List<ProductTv>, List<ProductTv>>(appExecutors) {
    override fun createCall(): LiveData<ApiResponse<List<ProductTv>>> {
        // The first ReqListTv field is left empty and the code goes in the second, the reverse of
        // TvCableListResource's request.
        return services.ppobService.getTvChannelList(ReqListTv("", code))
    }

    override fun processResponse(response: List<ProductTv>?): List<ProductTv>? {
        return response
    }
}
