/*
 * Bundles page size, page number, string coordinates and a phone number for Gson; a bare
 * ReqPaging() sends zeros and empty strings.
 */
package app.network.request

import com.google.gson.annotations.SerializedName

data class ReqPaging(
    @SerializedName("size")
    val size: Int = 0,
    @SerializedName("page")
    val page: Int = 0,
    @SerializedName("latitude")
    val latitude: String = "",
    @SerializedName("longitude")
    val longitude: String = "",
    @SerializedName("userPhone")
    val userPhone: String = ""
)
