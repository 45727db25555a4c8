/*
 * Sends a PPOB inquiry for customerId and amount to inquiryPpob and yields a BpjsBill.
 */
package app.ewallet.repository

import app.core.AppExecutors
import app.model.response.BpjsBill
import app.network.api.NetworkOnlyResource
import app.network.request.ReqInquiry

class BpjsPaymentLoader(
    val client: PpobRepository,
    val customerId: String,
    val amount: Int,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<BpjsBill, BpjsBill>(appExecutors) {
    /**
     * The amount goes as text, e.g. 150000 becomes "150000", and the other three fields are fixed
     * constants.
     */
    override fun createCall() = client.ppobService.inquiryPpob(
        ReqInquiry(customerId, "ASRBPJSKS", "BPJS", amount.toString(), "6")
    )
}
