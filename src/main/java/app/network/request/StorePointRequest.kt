/*
 * Carries pointId, storeId, merchantId and a message. As a plain class, it has no generated
 * toString or equals.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StorePointRequest(
    @SerializedName("pointId")
    val pointId: String,
    @SerializedName("storeId")
    val storeId: String,
    @SerializedName("merchantId")
    val merchantId: String,
    @SerializedName("message")
    val message : String
): Serializable
