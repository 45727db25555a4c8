/*
 * Sends the PIN change request fixed at construction through the private auth API, via the
 * network-only resource base. The server's string reply is returned untouched, null included.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.ReqChangePin

internal class ChangePinResource(private val repository: Repository, private val req: ReqChangePin, appExecutors: AppExecutors) : NetworkOnlyResource<String?, String?>(appExecutors) {

    override fun createCall(): LiveData<ApiResponse<String>> {
        return repository.privateAuthApi.changePin(req)
    }

    override fun processResponse(response: String?): String? {
        return response
    }
}
