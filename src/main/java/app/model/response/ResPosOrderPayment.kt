/*
 * Describes a point-of-sale order payment that Gson maps from JSON. Amount, tax and miscFee are
 * Doubles, while costumerPayment is a String.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson matches the JSON keys exactly as annotated, including the "costumer" spellings. Changing
 * those strings would leave the fields unfilled, while renaming the Kotlin properties is harmless.
 */
data class ResPosOrderPayment(
    @SerializedName("entryTime")
    var entryTime: String,
    @SerializedName("updateTime")
    var updateTime: String,
    @SerializedName("version")
    var version: String,
    @SerializedName("id")
    var id: String,
    @SerializedName("invoiceId")
    var invoiceId: String,
    @SerializedName("costumerName")
    var costumerName: String,
    @SerializedName("costumerPhone")
    var costumerPhone: String,
    @SerializedName("state")
    var state: String,
    @SerializedName("paymentOptionName")
    var paymentOptionName: String,
    @SerializedName("reffNumber")
    var reffNumber: String,
    @SerializedName("amount")
    var amount: Double,
    @SerializedName("costumerPayment")
    var costumerPayment: String,
    @SerializedName("tax")
    var tax: Double,
    @SerializedName("miscFee")
    var miscFee: Double,
    @SerializedName("closeDate")
    var closeDate: String
): Serializable
