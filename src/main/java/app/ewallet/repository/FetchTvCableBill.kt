/*
 * Requests a TV cable bill inquiry through ppobService.inquiryPpobData and returns the InquiryData
 * unchanged.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.InquiryData
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.ReqInquiry

class FetchTvCableBill(
    private val service: PpobRepository,
    private val customerId: String,
    private val phoneNumber: String,
    appExecutors: AppExecutors
): NetworkOnlyResource<InquiryData?, InquiryData?>(appExecutors) {

    override fun processResponse(item: InquiryData?): InquiryData? = item

    override fun createCall(): LiveData<ApiResponse<InquiryData>> {
        // The product code is fixed to "TV KABEL" with blank periode and merchantId. Unlike
        // FetchPlnBill, no plnProductCode is passed here.
        return service.ppobService.inquiryPpobData(
            ReqInquiry(customerId, phoneNumber, "TV KABEL",  periode = "", merchantId = "")
        )
    }

}
