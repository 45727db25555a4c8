package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.OtpOneKlikResponse
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.ReqOtpOneKlik

/**
 * Network-only OneKlik OTP request. The request is sent as given and the response is returned
 * unchanged.
 */
class OneklikOtpResource(
    private val service: TransactionRepository,
    private val request: ReqOtpOneKlik,
    appExecutors: AppExecutors
):NetworkOnlyResource<OtpOneKlikResponse, OtpOneKlikResponse>(appExecutors) {

    override fun processResponse(item: OtpOneKlikResponse?): OtpOneKlikResponse? = item

    override fun createCall(): LiveData<ApiResponse<OtpOneKlikResponse>> {
        return service.transactionService.postOneklikOtp(request)
    }

}
