/*
 * Carries a user id with three PPOB type strings as a Gson and Java-serializable body.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No field has a default, so callers must supply all four strings.
 */
data class FavoritePpobRequest(
    @SerializedName("userId")
    val userId: String,
    @SerializedName("ppobType1")
    val ppobType1: String,
    @SerializedName("ppobType2")
    val ppobType2: String,
    @SerializedName("ppobType3")
    val ppobType3: String,
) : Serializable
