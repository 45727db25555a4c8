/*
 * A Gson-mapped error entry with a code, an optional message and field, and a required MessageData
 * with the message texts.
 */
package app.net.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ApiError(
        @SerializedName("code") var code: String,
        @SerializedName("message") var message: String?,
        @SerializedName("messageData") var messageData: MessageData,
        @SerializedName("field") var field: String?
) : Serializable
