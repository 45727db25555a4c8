/*
 * Sends a PDAM inquiry to inquiryPpobData with accountId and customerId in the first two slots and
 * empty strings in the last two, yielding InquiryData.
 */
package app.ewallet.repository

import app.core.AppExecutors
import app.model.response.InquiryData
import app.network.api.NetworkOnlyResource
import app.network.request.ReqInquiry

class PdamPaymentLoader(
    val client: PpobRepository,
    val accountId: String,
    val customerId: String,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<InquiryData, InquiryData>(appExecutors) {
    override fun createCall() = client.ppobService.inquiryPpobData(
        ReqInquiry(accountId, customerId, "PDAM", "", "")
    )
}
