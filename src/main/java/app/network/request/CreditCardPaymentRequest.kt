/*
 * Describes a card payment as a Gson-serializable body that also implements Java Serializable.
 * Each property is written under its own name as the JSON key, so a Kotlin property can be renamed
 * without changing the wire format. All values are passed in at construction except the last two,
 * which have defaults.
 */
package app.network.request

import app.model.types.OrderType
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The token field always defaults to the literal "CREATETOKEN" unless a caller overrides it. The
 * card model is the only mutable field, so it can be filled in after the object is built.
 */
data class CreditCardPaymentRequest(
    @SerializedName("cardName")
    val cardName: String,
    @SerializedName("totalAmount")
    val totalAmount: Double,
    @SerializedName("transactionType")
    val transactionType: OrderType,
    @SerializedName("cardNo")
    val cardNo: String,
    @SerializedName("cardExpiryYear")
    val cardExpiryYear: String,
    @SerializedName("cardExpiryMonth")
    val cardExpiryMonth: String,
    @SerializedName("cardSecurityCode")
    val cardSecurityCode: String,
    @SerializedName("cardType")
    val cardType: String,
    @SerializedName("cardTokenUse")
    val cardTokenUse: String = "CREATETOKEN",
    @SerializedName("cardModel")
    var cardModel: String = ""
) : Serializable
