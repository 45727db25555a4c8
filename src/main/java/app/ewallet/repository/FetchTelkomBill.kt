package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.BpjsBill
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.ReqInquiryTelponTelkom

class FetchTelkomBill(
    private val service: PpobRepository,
    private val customerId: String,
    private val phoneNumber: String,
    private val reference: String,
    appExecutors: AppExecutors
): NetworkOnlyResource<BpjsBill, BpjsBill>(appExecutors) {

    override fun processResponse(item: BpjsBill?): BpjsBill? = item

    /**
     * Builds the inquiry with the fixed product code "TELKOM" and merchantId "6". Only customer,
     * phone and reference vary between calls.
     */
    override fun createCall(): LiveData<ApiResponse<BpjsBill>> {
        return service.ppobService.inquiryTelponTelkom(
            ReqInquiryTelponTelkom(customerId, phoneNumber, reference, "TELKOM",  merchantId = "6")
        )
    }

}
