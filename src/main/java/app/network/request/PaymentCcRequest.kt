/*
 * Gathers everything a card payment needs into one Gson request body, covering the card fields,
 * optional bill-payment fields, promos and shipping. Most fields default to empty strings or zero,
 * so a caller fills only the group it uses. Being Serializable lets an instance be written with
 * Java serialization, but that also needs the OrderItem-free nested types, Promo and ShippingInfo,
 * to be serializable at run time.
 */
package app.network.request

import app.model.types.PaymentMethod
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The cardName parameter has no default even though it comes after defaulted ones, so callers
 * either pass it by name or supply every earlier argument in order. The paymentMethod property is
 * written under the JSON key paymentOptionName, not its own name, and starts as the credit-card
 * method. The fields selectedPromo, shipping and deliveryAditionalData are var, so they can be set
 * after construction. Because they are constructor properties, such changes also alter equals and
 * hashCode, and copy carries them over.
 */
data class PaymentCcRequest (

    @SerializedName("pin")
    val pin : String,

    @SerializedName("merchantId")
    val merchantId : String?,

    @SerializedName("storeId")
    val storeId : String?,

    @SerializedName("totalAmount")
    val totalAmount : Double,

    @SerializedName("userAccount")
    val userAccount : Int?,

    @SerializedName("storeName")
    val storeName : String?,

    @SerializedName("merchantName")
    val merchantName : String?,

    @SerializedName("transactionType")
    val transactionType : String,

    @SerializedName("cardToken")
    val cardToken : String,

    @SerializedName("cardSecurityCode")
    val cardSecurityCode : String?,

    @SerializedName("cardTokenUse")
    val cardTokenUse: String,

    @SerializedName("merchantTransactionNumber")
    val merchantTransactionNumber: String?,

    @SerializedName("userPhone")
    val userPhone: String?,

    @SerializedName("cardNo")
    val cardNo: String? = "",

    @SerializedName("cardExpiryYear")
    val cardExpiryYear : String = "",

    @SerializedName("cardExpiryMonth")
    val cardExpiryMonth : String = "",

    @SerializedName("cardType")
    val cardType: String = "",

    @SerializedName("cardName")
    val cardName: String,

    @SerializedName("namaProduk")
    val namaProduk: String = "",

    @SerializedName("ppobType")
    val ppobType: String = "",

    @SerializedName("idpel")
    val idpel: String = "",

    @SerializedName("kode_produk")
    val kode_produk: String = "",

    @SerializedName("amount")
    val amount: Double = 0.0,

    @SerializedName("adminFee")
    val adminFee: Double = 0.0,

    @SerializedName("ref2")
    val ref2: String = "",

    @SerializedName("periode")
    val periode: String = "",

    @SerializedName("no_hp")
    val no_hp: String = "",

    @SerializedName("paymentOptionName")
    val paymentMethod: String = PaymentMethod.CREDIT_CARD.method,

    @SerializedName("provider")
    val provider: String = "",

    @SerializedName("selectedPromo")
    var selectedPromo: List<Promo> = emptyList(),

    @SerializedName("shipping")
    var shipping: ShippingInfo? = null,

    @SerializedName("idpel2")
    val idpel2: String = "",

    @SerializedName("deliveryAditionalData")
    var deliveryAditionalData: String = "",

    @SerializedName("plnProductCode")
    val plnProductCode: String = "",

    @SerializedName("newVersion")
    val newVersion: Boolean = false,
    
    @SerializedName("cardModel")
    val cardModel: String = ""

): Serializable
