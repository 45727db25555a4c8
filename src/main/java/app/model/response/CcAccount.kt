/*
 * Holds one stored card account as Gson maps it from a JSON response; Serializable lets the whole
 * object be passed where Java serialization is used.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is var, so code can change values after parsing; cvv is the only field with a
 * default, which is null.
 */
data class ResCCAccount(
    @SerializedName("id")
    var id: String,
    @SerializedName("issuerId")
    var issuerId: Long?,
    @SerializedName("issuerName")
    var issuerName: String?,
    @SerializedName("userProfileId")
    var userProfileId: String,
    @SerializedName("userProfileName")
    var userProfileName: String,
    @SerializedName("cardName")
    var cardName: String?,
    @SerializedName("cardNumber")
    var cardNumber: String,
    @SerializedName("expiredDate")
    var expiredDate: String,
    @SerializedName("cvv")
    var cvv: String? = null,
    @SerializedName("verifyCode")
    var verifyCode: String,
    @SerializedName("verified")
    var verified: Boolean
): Serializable
