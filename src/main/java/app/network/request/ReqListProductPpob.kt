/*
 * Request body of three required strings, each sent under the JSON key that matches its property
 * name.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReqListProductPpob(
    @SerializedName("name")
    val name: String,
    @SerializedName("group")
    val group: String,
    @SerializedName("namaProduk")
    val namaProduk: String
) : Serializable
