/*
 * Adapts a Retrofit call into a CallLiveData and reports the body type extracted by the factory as
 * its response type.
 */
package app.network.api

import retrofit2.Call
import retrofit2.CallAdapter
import java.lang.reflect.Type

class LiveDataCallAdapter<R>(private val responseType: Type) :
    CallAdapter<R, Any> {
    override fun responseType() = responseType
    override fun adapt(call: Call<R>): Any {
        return CallLiveData(call as Call<Any>)
    }
}
