/*
 * Drives a cache-then-network load into one MediatorLiveData of ApiResponse2. It emits loading,
 * reads the database and asks shouldFetch whether to call the API. Without a fetch, the cached
 * data is emitted as success. With a fetch, cached data is shown as loading while the call runs. A
 * success body is saved on the disk executor and the database is read again to emit success, while
 * empty, error and null replies re-emit the cached data as success or error. Each stage removes
 * its sources before adding new ones, so earlier callbacks stop firing.
 */
package app.network.api

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.core.AppExecutors
import app.core.SessionManager
import app.net.model.ApiEmptyResponse
import app.net.model.ApiErrorResponse
import app.net.model.ApiResponse
import app.net.model.ApiResponse2
import app.net.model.ApiSuccessResponse
import net.velrolia.ewallet.App
import net.velrolia.ewallet.R

// ResultType: Type for the Resource data.
// RequestType: Type for the API response.
abstract class NetworkBoundResource<ResultType, RequestType>(private val appExecutors: AppExecutors) {

    // Called to save the result of the API response into the database.
    @WorkerThread
    protected abstract fun saveCallResult(item: RequestType?)

    // Called with the data in the database to decide whether it should be fetched from the network.
    @MainThread
    protected abstract fun shouldFetch(data: ResultType?): Boolean

    @MainThread
    protected abstract fun loadFromDb(): LiveData<out ResultType?>

    // Called to create the API call.
    @MainThread
    protected abstract fun createCall(): LiveData<out ApiResponse<RequestType?>?>?

    val result = MediatorLiveData<ApiResponse2<ResultType>>()
    fun asLiveData(): LiveData<ApiResponse2<ResultType>> = result

    init {
        SessionManager.instance.startTimer()

        // A subclass's constructor properties are set only after this block, so the database is
        // read on the main thread once construction is over.
        appExecutors.mainThread().execute {
            initLoading()

            val dbSource = db()
            // The first database value only decides the path, and onDbResult detaches this source
            // straight away.
            result.addSource(dbSource) { data -> onDbChanged(dbSource, data) }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun db() = loadFromDb() as LiveData<ResultType?>

    private fun initLoading() {
        result.value = ApiResponse2.loading(null)
    }

    private fun onDbChanged(dbSource: LiveData<ResultType?>, data: ResultType?) {
        // The value is handled in a separate main-thread task, after the current source dispatch
        // returns.
        appExecutors.mainThread().execute { onDbResult(dbSource, data) }
    }

    private fun onDbResult(dbSource: LiveData<ResultType?>, data: ResultType?) {
        // addSource throws if the same source is still attached with another callback, so it is
        // removed first. Re-adding it then makes the mediator deliver the current cached value to
        // the new callback.
        result.removeSource(dbSource)

        if (shouldFetch(data)) {
            @Suppress("UNCHECKED_CAST")
            val apiResponse = createCall() as LiveData<ApiResponse<RequestType?>?>?
            result.addSource(dbSource) { newData -> onDbSuccess(newData) }
            // A null call is handled like a null reply and ends in the generic "99" error carrying
            // the cached data.
            if (apiResponse == null) onApiResponse(null, dbSource, null)
            else result.addSource(apiResponse) { response -> onApiResponse(apiResponse, dbSource, response) }
        } else {
            result.addSource(dbSource) { newData -> onDbLoadedNoFetch(newData) }
        }
    }

    private fun onDbSuccess(data: ResultType?) {
        setResult(ApiResponse2.loading(data))
    }

    private fun onDbLoadedNoFetch(data: ResultType?) {
        setResult(ApiResponse2.success(data))
    }


    @MainThread
    private fun onApiResponse(apiResponse: LiveData<ApiResponse<RequestType?>?>?,
                              dbSource: LiveData<ResultType?>,
                              response: ApiResponse<RequestType?>?) {
        // Detaches both sources so neither the call nor the loading callback can emit after this
        // point. The branches below re-attach dbSource with the callback for the final state.
        apiResponse?.let { result.removeSource(it) }
        result.removeSource(dbSource)

        // Only a success body is saved. Empty and error replies leave the cache untouched and
        // re-emit it, as success or as an error with the reply's code and message.
        when (response) {
            is ApiSuccessResponse -> appExecutors.diskIO().execute { handleSuccessBody(response) }
            is ApiEmptyResponse -> result.addSource(dbSource) { data -> onEmptyResponse(data) }
            is ApiErrorResponse -> result.addSource(dbSource) { data -> onApiError(response, data) }
            else -> {
                // null response
                result.addSource(dbSource) { data -> onFetchFailed(data) }
            }
        }
    }


    private fun handleSuccessBody(response: ApiSuccessResponse<RequestType?>) {

        // Runs on the disk executor, and the body may be null.
        saveCallResult(response.body)

        appExecutors.mainThread().execute {
            // reload from disk whatever we had
            dispatchLoadFromDb()
        }

    }

    private fun dispatchLoadFromDb() {
        // db() calls loadFromDb again, so this fresh source reflects the saved data. It is not
        // removed afterwards, so later database changes keep arriving as success.
        result.addSource(db()) { newData -> onLoadedFromDb(newData) }
    }

    private fun onLoadedFromDb(newData: ResultType?) {
        setResult(ApiResponse2.success(newData))
    }

    private fun onApiError(response: ApiErrorResponse<RequestType?>, data: ResultType?) {
        setResult(ApiResponse2.error(response.errorMessage, response.code, data))
    }

    private fun onEmptyResponse(data: ResultType?) {
        setResult(ApiResponse2.success(data))
    }

    @MainThread
    private fun setResult(value: ApiResponse2<ResultType>) {
        // Skips values equal to the current one, so repeated database emissions with the same data
        // do not notify observers again.
        if (result.value != value) {
            result.setValue(value)
        }
    }
    
    private fun onFetchFailed(data: ResultType?) {
        setResult(ApiResponse2.error(App.context.getString(R.string.global_api_error), "99", data))
    }

}
