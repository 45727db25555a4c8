/*
 * Fetches the PulsaPriceList for a product code from the ppob service. The code is wrapped in
 * ReqProductDetail and the reply is returned unchanged.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.net.model.ApiResponse
import app.network.request.ReqProductDetail
import app.model.response.PulsaPriceList
import app.core.AppExecutors
import app.network.api.NetworkOnlyResource

class ProductPriceResource(private val services: PpobRepository, private val code: String, appExecutors: AppExecutors) : NetworkOnlyResource<PulsaPriceList, PulsaPriceList>(appExecutors) {
    override fun createCall(): LiveData<ApiResponse<PulsaPriceList>> {
        // The code is sent exactly as given; no validation is done here.
        return services.ppobService.getPulsaHpList(ReqProductDetail(code))
    }

    override fun processResponse(response: PulsaPriceList?): PulsaPriceList? {
        return response
    }
}
