/*
 * Fetches one page of banners for the PagedRequest given at construction through
 * transactionService. It is network only and stores nothing locally; convert only casts the raw
 * payload back to BannerList.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.BannerList
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.PagedRequest

class BannerListResource(
    private val repository: TransactionRepository,
    private val request: PagedRequest,
    appExecutors: AppExecutors) : NetworkOnlyResource<BannerList, BannerList>(appExecutors) {

    /**
     * A payload of any other type throws ClassCastException here.
     */
    override fun convert(data: Any): BannerList {
        return data as BannerList
    }

    override fun createCall(): LiveData<ApiResponse<BannerList>> {
        return repository.transactionService.getAllBanners(request)
    }
}
