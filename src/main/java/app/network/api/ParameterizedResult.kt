/*
 * Describes the generic type ApiWrapper<T> for a given T, with no owner type, so that Gson parses
 * the response envelope around T.
 */
package app.network.api

import app.net.model.ApiWrapper
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ParameterizedResult(private val type: Type) : ParameterizedType {
    override fun getOwnerType(): Type? = null
    override fun getActualTypeArguments(): Array<Type> = arrayOf(type)
    override fun getRawType(): Type = ApiWrapper::class.java
}
