/*
 * Loads the campaign voucher list from the ppob service on each request and passes it back
 * unchanged, with nothing cached.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.net.model.ApiResponse
import app.model.response.CampaignVoucher
import app.core.AppExecutors
import app.network.api.NetworkOnlyResource

class VoucherListResource(private val services: PpobRepository, appExecutors: AppExecutors) : NetworkOnlyResource<List<CampaignVoucher>, List<CampaignVoucher>>(appExecutors) {
    override fun createCall(): LiveData<ApiResponse<List<CampaignVoucher>>> {
        return services.ppobService.getVoucherList()
    }

    override fun processResponse(response: List<CampaignVoucher>?): List<CampaignVoucher>? {
        return response
    }
}
