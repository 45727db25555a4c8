/*
 * Fetches merchant banners for the page described by ReqPaging. It has the same shape as
 * FlashSaleResource but calls getMerchantBanners.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.MerchantListBanner
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.ReqPaging

class MerchantBannerResource(
    private val service: TransactionRepository,
    private val query: ReqPaging,
    appExecutors: AppExecutors
):NetworkOnlyResource<MerchantListBanner, MerchantListBanner>(appExecutors) {

    override fun processResponse(item: MerchantListBanner?): MerchantListBanner? = item

    override fun createCall(): LiveData<ApiResponse<MerchantListBanner>> {
        // query is fixed at construction, so each different page needs a new instance.
        return service.transactionService.getMerchantBanners(query)
    }

}
