/*
 * Builds one request from customerId, phoneNumber and a fixed code, and sends it to the PPOB
 * service's inquiryPulsaPasca call. The BpjsBill reply is returned unchanged, null included.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.BpjsBill
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.PulsaPascaRequest

internal class PulsaPascaInquiryResource(private val repository: PpobRepository, private val customerId: String, private val phoneNumber: String, appExecutors: AppExecutors) : NetworkOnlyResource<BpjsBill?, BpjsBill?>(appExecutors) {

    override fun createCall(): LiveData<ApiResponse<BpjsBill>> {
        return repository.ppobService.inquiryPulsaPasca(PulsaPascaRequest(customerId, phoneNumber, "PULSA_PASC"))
    }

    override fun processResponse(response: BpjsBill?): BpjsBill? {
        return response
    }
}
