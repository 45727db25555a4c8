/*
 * Asks transactionService to check a PPOB product using the ReqCheckPpobProduct given at
 * construction, and returns the CheckPpobProduct reply without saving it. createCall issues the
 * call and convert casts the raw payload.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.CheckPpobProduct
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.ReqCheckPpobProduct

class CheckPpobProductResource(
    private val repository: TransactionRepository,
    private val request: ReqCheckPpobProduct,
    appExecutors: AppExecutors) : NetworkOnlyResource<CheckPpobProduct, CheckPpobProduct>(appExecutors) {

    /**
     * Throws ClassCastException for any other payload type.
     */
    override fun convert(data: Any): CheckPpobProduct {
        return data as CheckPpobProduct
    }

    override fun createCall(): LiveData<ApiResponse<CheckPpobProduct>> {
        return repository.transactionService.checkPpobProduct(request)
    }
}
