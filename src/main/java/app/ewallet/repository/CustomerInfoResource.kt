/*
 * Passes accountId, bankCode and bankName in a ReqInquiryTelkom to inquiryTelkom and yields a
 * BpjsBill, the same request and result types that TelkomPaymentLoader uses.
 */
package app.ewallet.repository

import app.core.AppExecutors
import app.model.response.BpjsBill
import app.network.api.NetworkOnlyResource
import app.network.request.ReqInquiryTelkom

class CustomerInfoResource(
    val client: PpobRepository,
    val accountId: String,
    val bankCode: String,
    val bankName: String,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<BpjsBill, BpjsBill>(appExecutors) {
    override fun createCall() = client.ppobService.inquiryTelkom(
        ReqInquiryTelkom(accountId, bankCode, bankName)
    )
}
