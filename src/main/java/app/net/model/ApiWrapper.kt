/*
 * A Gson-mapped envelope with a status flag, an optional error list, optional data of type T and
 * optional info text.
 */
package app.net.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ApiWrapper<T>(
        @SerializedName("status") var status: Boolean,
        @SerializedName("error") var error: List<ApiError>?,
        @SerializedName("data") var data: T?,
        @SerializedName("info") var info: String?
) : Serializable
