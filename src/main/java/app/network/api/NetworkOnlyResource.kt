/*
 * Runs a single API call into a MediatorLiveData of ApiResponse2 without local storage. It emits
 * loading, then success or error, with an empty reply counted as success with null data. A success
 * body goes through processResponse on the disk executor, which by default chains transform and
 * convert, and the result is emitted back on the main thread. A null call or a null reply becomes
 * the generic "99" error.
 */
package app.network.api

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.core.AppExecutors
import app.net.model.ApiEmptyResponse
import app.net.model.ApiErrorResponse
import app.net.model.ApiResponse
import app.net.model.ApiResponse2
import app.net.model.ApiSuccessResponse
import net.velrolia.ewallet.App
import net.velrolia.ewallet.R

// ResultType: Type for the Resource data.
// RequestType: Type for the API response.
// NetworkOnlyResource will not use local storage
abstract class NetworkOnlyResource<ResultType, RequestType>(private val appExecutors: AppExecutors) {

    // Called to create the API call.
    @MainThread
    protected abstract fun createCall(): LiveData<out ApiResponse<RequestType?>?>?

    // process the response from network; subclasses override this, transform or convert
    @WorkerThread
    protected open fun processResponse(response: RequestType?): ResultType? = transform(response)

    @WorkerThread
    protected open fun transform(o: RequestType?): ResultType? = o?.let { convert(it) }

    @Suppress("UNCHECKED_CAST")
    @WorkerThread
    protected open fun convert(data: Any): ResultType = data as ResultType

    val result = MediatorLiveData<ApiResponse2<ResultType>>()
    /**
     * liveData and asLiveData expose the same mediator.
     */
    val liveData: LiveData<ApiResponse2<ResultType>> get() = result
    fun asLiveData(): LiveData<ApiResponse2<ResultType>> = result

    init {
        // A subclass's constructor properties are set only after this block, so the call is made
        // on the main thread once construction is over.
        appExecutors.mainThread().execute {
            initLoading()

            @Suppress("UNCHECKED_CAST")
            val apiResponse = createCall() as LiveData<ApiResponse<RequestType?>?>?
            if (apiResponse == null) {
                onApiResponse(null, null)
            } else {
                // The mediator observes the call only while result has an active observer, so a
                // CallLiveData is enqueued only once something observes result.
                result.addSource(apiResponse) { response -> onApiResponse(apiResponse, response) }
            }
        }
    }

    private fun initLoading() {
        result.value = ApiResponse2.loading(null)
    }

    @MainThread
    private fun onApiResponse(apiResponse: LiveData<ApiResponse<RequestType?>?>?,
                              response: ApiResponse<RequestType?>?) {
        // Detaching at the first reply means the call's LiveData contributes exactly one value.
        apiResponse?.let { result.removeSource(it) }

        when (response) {
            is ApiSuccessResponse -> appExecutors.diskIO().execute { onApiSuccess(response) }
            is ApiErrorResponse -> setResult(ApiResponse2.error(response.errorMessage, response.code, null))
            is ApiEmptyResponse -> setResult(ApiResponse2.success(null))
            else -> {
                // null response
                setResult(ApiResponse2.error(App.context.getString(R.string.global_api_error), "99", null))
            }
        }
    }

    @WorkerThread
    private fun onApiSuccess(response: ApiSuccessResponse<RequestType?>) {
        // Processing runs off the main thread, and setResult must run on it, hence the hop back.
        val processedResponse = processResponse(response.body)

        appExecutors.mainThread().execute {
            onSaveDone(processedResponse)
        }
    }

    private fun onSaveDone(data: ResultType?) {
        setResult(ApiResponse2.success(data))
    }

    @MainThread
    private fun setResult(value: ApiResponse2<ResultType>) {
        // Values equal to the current one are not re-emitted.
        if (result.value != value) {
            result.setValue(value)
        }
    }

}
