/*
 * Asks the PPOB service for its nominal list. The request is built from two fixed literals on
 * every call, so this resource takes no input besides the repository. The list and its entries may
 * be null and are returned as received.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.VoucherPln
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.VoucherPlnRequest

internal class PlnPraProductResource(private val repository: PpobRepository, appExecutors: AppExecutors) : NetworkOnlyResource<List<VoucherPln?>?, List<VoucherPln?>?>(appExecutors) {

    override fun createCall(): LiveData<ApiResponse<List<VoucherPln>>> {
        return repository.ppobService.getNominalList(VoucherPlnRequest("ppob", "PLNPRA"))
    }

    override fun processResponse(response: List<VoucherPln?>?): List<VoucherPln?>? {
        return response
    }
}
