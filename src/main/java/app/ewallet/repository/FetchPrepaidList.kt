package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.BankOption
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

/**
 * Network-only list of bank options from the account service. The list is returned unchanged.
 */
class FetchPrepaidList(
    private val repository: AppRepository,
    appExecutors: AppExecutors
):NetworkOnlyResource<MutableList<BankOption>?, MutableList<BankOption>?>(appExecutors) {

    override fun processResponse(item: MutableList<BankOption>?): MutableList<BankOption>? = item

    override fun createCall(): LiveData<ApiResponse<MutableList<BankOption>>> {
        return repository.sessionStore.getBankOptions()
    }

}
