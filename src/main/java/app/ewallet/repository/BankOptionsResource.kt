/*
 * Fetches the list of bank options through AppRepository's accountApi and returns it unchanged,
 * storing nothing locally.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.BankOption
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

class BankOptionsResource(
    private val repository: AppRepository,
    appExecutors: AppExecutors
):NetworkOnlyResource<List<BankOption>?, List<BankOption>?>(appExecutors) {

    /**
     * A null body passes through as null.
     */
    override fun processResponse(item: List<BankOption>?): List<BankOption>? = item

    override fun createCall(): LiveData<ApiResponse<List<BankOption>>> {
        return repository.accountApi.getBankOptions()
    }

}
