/*
 * Holds a card payment response: insert status, message and id, channel, currency and service
 * codes, extra data, a nested card-detail block and a redirect URL. Gson binds each property to
 * its SerializedName key.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable, so keys absent from the JSON become null without breaking Kotlin's
 * types, and callers must null-check each one before use.
 */
data class ResPaymentCreditCard(
    @SerializedName("channelId")
    var channelId: String?,
    @SerializedName("currency")
    var currency: String?,
    @SerializedName("serviceCode")
    var serviceCode: String?,
    @SerializedName("insertStatus")
    var insertStatus: String?,
    @SerializedName("insertMessage")
    var insertMessage: String?,
    @SerializedName("insertId")
    var insertId: Int?,
    @SerializedName("redirectData")
    var redirectData: PGInsertPaymentRedirectData?,
    @SerializedName("additionalData")
    var additionalData: String?,
    @SerializedName("redirectURL")
    var redirectURL: String?
) : Serializable {

    /**
     * Must itself be Serializable, because serializing the outer object with a non-null
     * redirectData would otherwise fail with NotSerializableException.
     */
    data class PGInsertPaymentRedirectData(
        @SerializedName("cardToken")
        val cardToken: String?,
        @SerializedName("cardNo")
        val cardNo: String?,
        @SerializedName("cardExpiryYear")
        val cardExpiryYear: String?,
        @SerializedName("cardExpiryMonth")
        val cardExpiryMonth: String?,
        @SerializedName("cardType")
        val cardType: String?,
        @SerializedName("cardSecurityCode")
        val cardSecurityCode: String?
    ): Serializable
}
