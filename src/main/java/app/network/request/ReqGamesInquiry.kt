/*
 * Holds a game inquiry's name, group and product name under matching JSON keys; also
 * Java-serializable.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReqGamesInquiry(
    @SerializedName("name")
    val name: String,
    @SerializedName("group")
    val group: String,
    @SerializedName("namaProduk")
    val namaProduk: String,
) : Serializable
