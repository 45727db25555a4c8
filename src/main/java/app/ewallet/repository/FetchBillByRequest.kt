/*
 * Sends a ReqInquiryPbb prepared by the caller to ppobService.inquiryPbb. It returns the BpjsBill
 * reply unchanged and stores nothing.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.BpjsBill
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.ReqInquiryPbb

class FetchBillByRequest(
    private val service: PpobRepository,
    private val request: ReqInquiryPbb,
    appExecutors: AppExecutors
): NetworkOnlyResource<BpjsBill?, BpjsBill?>(appExecutors) {

    override fun processResponse(item: BpjsBill?): BpjsBill? = item

    override fun createCall(): LiveData<ApiResponse<BpjsBill>> {
        return service.ppobService.inquiryPbb(request)
    }

}
