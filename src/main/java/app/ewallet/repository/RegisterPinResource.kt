/*
 * Sends the PIN creation request given at construction through the private auth API, via the
 * network-only resource base. The server's string reply is returned untouched.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.RegisterPinRequest

internal class RegisterPinResource(private val repository: Repository, private val req: RegisterPinRequest, appExecutors: AppExecutors) : NetworkOnlyResource<String, String>(appExecutors) {

    override fun createCall(): LiveData<ApiResponse<String>> {
        return repository.privateAuthApi.createPin(req)
    }

    override fun processResponse(response: String?): String? {
        return response
    }
}
