/*
 * Request body holding a single product string, sent under the key produk.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A plain class, so two instances are equal only by reference.
 */
class ReqProductDetail(
        @SerializedName("produk")
        val produk: String
) : Serializable
