package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.InquiryData
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.ReqInquiry

class FetchPlnBill(
    private val service: PpobRepository,
    private val customerId: String,
    private val phoneNumber: String,
    private val reference: String,
    appExecutors: AppExecutors
): NetworkOnlyResource<InquiryData, InquiryData>(appExecutors) {

    override fun processResponse(item: InquiryData?): InquiryData? = item

    /**
     * Builds the inquiry with the fixed product code "PLN" and blank periode and merchantId. Only
     * the customer, phone and reference vary per call.
     */
    override fun createCall(): LiveData<ApiResponse<InquiryData>> {
        return service.ppobService.inquiryPpobData(
            ReqInquiry(customerId, phoneNumber, "PLN",  periode = "", merchantId = "", plnProductCode = reference)
        )
    }

}
