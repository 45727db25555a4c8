/*
 * Sends a ForgotPasswordRequest to the public auth API and returns the server's String reply as
 * is. It goes to the network only, with no local state touched.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.net.model.ApiResponse
import app.network.request.ForgotPasswordRequest
import app.core.AppExecutors
import app.network.api.NetworkOnlyResource

class ForgotPasswordResource(private val repository: Repository, private val request: ForgotPasswordRequest, appExecutors: AppExecutors) : NetworkOnlyResource<String, String>(appExecutors) {
    override fun createCall(): LiveData<ApiResponse<String>> {
        return repository.authApi.forgotPassword(request)
    }

    override fun processResponse(response: String?): String? {
        return response
    }
}
