/*
 * Loads the PPOB product list for a customer id through ppobService.getProductListByCode and
 * returns the reply unchanged.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.ResListProductPpob
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.ReqListProductPpob

class ProductListByCodeResource(
    private val service: PpobRepository,
    private val customerId: String,
    appExecutors: AppExecutors
): NetworkOnlyResource<ResListProductPpob, ResListProductPpob>(appExecutors) {

    override fun processResponse(item: ResListProductPpob?): ResListProductPpob? = item

    override fun createCall(): LiveData<ApiResponse<ResListProductPpob>> {
        // The same customerId fills all three fields. For customerId "X" the request is
        // ReqListProductPpob("X", "X", "X").
        return service.ppobService.getProductListByCode(
            ReqListProductPpob(customerId, customerId, customerId)
        )
    }

}
