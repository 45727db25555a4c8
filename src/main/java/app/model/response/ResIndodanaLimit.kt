/*
 * Holds a limit_balance amount, a limit amount and a status string, each read from the JSON key of
 * the same name.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ResIndodanaLimit (
        @SerializedName("limit_balance")
        var limit_balance: Double,
        @SerializedName("limit")
        var limit: Double,
        @SerializedName("status")
        var status: String
) : Serializable
