package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * E-money redirect data of a pending payment: the wallet app link and the message for the web page.
 */
data class RedirectDataEmoney(
    @SerializedName("redirect_url_http") var redirect_url_http: String? = null,
    @SerializedName("message") var message: String? = null
) : Serializable
