package app.ewallet.repository

import app.core.AppExecutors
import app.model.response.BpjsBill
import app.network.api.NetworkOnlyResource
import app.network.request.ReqInquiryTelkom

class TelkomPaymentLoader(
    val client: PpobRepository,
    val accountId: String,
    val customerId: String,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<BpjsBill, BpjsBill>(appExecutors) {
    /**
     * customerId fills the second slot and the third is fixed to "TELKOM", where CustomerInfoResource
     * puts bankName.
     */
    override fun createCall() = client.ppobService.inquiryTelkom(
        ReqInquiryTelkom(accountId, customerId, "TELKOM")
    )
}
