/*
 * Turns one Retrofit call into a LiveData that emits a single ApiResponse. The call is enqueued
 * the first time an observer becomes active, and the result is posted as success, empty or error.
 * The body is read as an ApiWrapper envelope: its status flag and data decide between success and
 * empty, and its first error entry supplies the code and message, localised by the session
 * language. Any reply without a usable envelope is reported as code "99" with a generic message.
 */
package app.network.api

import androidx.lifecycle.LiveData
import app.core.SessionManager
import app.net.model.ApiEmptyResponse
import app.net.model.ApiErrorResponse
import app.net.model.ApiResponse
import app.net.model.ApiSuccessResponse
import app.net.model.ApiWrapper
import app.util.getStringRes
import net.velrolia.ewallet.App
import net.velrolia.ewallet.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.atomic.AtomicBoolean

class CallLiveData(private val call: Call<Any>) : LiveData<ApiResponse<Any>>() {
    /**
     * Makes onActive enqueue the call at most once, even when observers leave and come back, since
     * a Retrofit Call may only be executed once.
     */
    private val started = AtomicBoolean(false)
    override fun onActive() {
        if (started.compareAndSet(false, true)) {
            call.enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    // OkHttp answers on its own thread (Retrofit hands answers to the main thread only on
                    // Android), so the value is posted.
                    postValue(if (response.isSuccessful) {
                        // The converter parses bodies as ApiWrapper<T>, so this cast holds. A null
                        // body, such as an empty 2xx reply, falls to the generic error below.
                        val wrapper = response.body() as ApiWrapper<*>?
                        if (wrapper != null) {
                            if (wrapper.status) {
                                // A status of true with data yields success. A status of true with
                                // no data yields ApiEmptyResponse, which the resources turn into
                                // success with null data.
                                if (wrapper.data != null) {
                                    ApiSuccessResponse<Any>(wrapper.data!!)
                                } else {
                                    ApiEmptyResponse()
                                }
                            } else {
                                // Only the first entry of the error list is read. With no list or
                                // an empty one, the code becomes "99" and the message becomes the
                                // generic text.
                                val error = wrapper.error?.firstOrNull()
                                var errorMsg = error?.message ?: App.context.getStringRes(R.string.lbl_oops_something)
            
                                // Some messages are grouped by language
                                val code = error?.code ?: "99"
                                error?.messageData?.let {
                                    // When messageData is present, it overrides message. Language
                                    // "in" picks the Indonesian text and any other language picks
                                    // the English one. A blank choice falls back to the generic
                                    // text: for example, language "en" with a blank English text
                                    // gives lbl_oops_something.
                                    errorMsg = when (SessionManager.instance.getLanguage()) {
                                        "in" -> {
                                            if (it.indonesia.isNullOrBlank()) App.context.getStringRes(R.string.lbl_oops_something)
                                            else it.indonesia
                                        }
                                        else -> if (it.english.isNullOrBlank()) App.context.getStringRes(R.string.lbl_oops_something)
                                        else it.english
                                    }
                                }
                                ApiErrorResponse(code, errorMsg)
                            }
                        } else ApiErrorResponse("99", App.context.getStringRes(R.string.lbl_oops_something))
                    } else {
                        // A non-2xx HTTP status is not parsed further, and its error body is
                        // ignored.
                        ApiErrorResponse("99", App.context.getStringRes(R.string.lbl_oops_something))
                    })
                }

                override fun onFailure(call: Call<Any>, throwable: Throwable) {
                    timber.log.Timber.e("onFailure: $throwable")
                    // Transport failures, timeouts and bodies that fail to convert end here with
                    // code "99" and a fixed English message.
                    postValue(ApiErrorResponse("99", "Something is wrong, check your internet connection"))
                }

            })
        }
    }
}
