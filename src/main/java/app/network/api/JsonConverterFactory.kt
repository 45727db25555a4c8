/*
 * Delegates to a Gson converter, but parses every response body as ApiWrapper<T> for the type T
 * that Retrofit asks for. The type a service declares is therefore the payload inside the
 * envelope, not the envelope itself. Request bodies are serialised by Gson unchanged.
 */
package app.network.api

import com.google.gson.Gson
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

class JsonConverterFactory : Converter.Factory() {

    private val factory: GsonConverterFactory = GsonConverterFactory.create(Gson())

    override fun requestBodyConverter(
        type: Type?,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        return factory.requestBodyConverter(type!!, parameterAnnotations, methodAnnotations, retrofit)
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // the body arrives wrapped in ApiWrapper<type>
        val parameterizedRes = ParameterizedResult(type)
        // For example, T = User is parsed as ApiWrapper<User>.
        return factory.responseBodyConverter(parameterizedRes, annotations, retrofit)
    }
}
