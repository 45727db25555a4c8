/*
 * Transfer request with destination account, amount and PIN, Java-Serializable and keyed for Gson.
 */
package app.network.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ReqTransfer(
    @SerializedName("destAccountNo")
    val destAccountNo:String,
    @SerializedName("amount")
    val amount:Double,
    @SerializedName("pin")
    val pin:String
) : Serializable
