package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.net.model.ApiResponse
import app.model.response.BcaAuthToken
import app.core.AppExecutors
import app.network.api.NetworkOnlyResource

class OneklikAuthResource(private val repository: Repository, appExecutors: AppExecutors) : NetworkOnlyResource<BcaAuthToken, BcaAuthToken>(appExecutors) {
    override fun createCall(): LiveData<ApiResponse<BcaAuthToken>> {
        // Reads the token through privateAuthApi.getOneklikAuth(); nothing is stored and the reply
        // is handed back unchanged.
        return repository.privateAuthApi.getOneklikAuth()
    }

    override fun processResponse(response: BcaAuthToken?): BcaAuthToken? {
        return response
    }
}
