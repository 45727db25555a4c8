/*
 * Gson request body pairing a transaction ID with a user account; both are required.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReqStatusMembership(
    @SerializedName("transactionId")
    val transactionId: String,
    @SerializedName("userAccount")
    val userAccount: String
) : Serializable
