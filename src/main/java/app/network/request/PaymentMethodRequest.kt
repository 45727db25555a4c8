/*
 * Base for payment request bodies; it sends the chosen payment option under the JSON key
 * paymentOptionName.
 */
package app.network.request

import app.model.types.PaymentMethod
import com.google.gson.annotations.SerializedName
import java.io.Serializable

abstract class PaymentMethodRequest : Serializable{
    /**
     * Starts as the wallet method's string, and a caller can reassign it before sending.
     */
    @SerializedName("paymentOptionName")
    var paymentMethod: String = PaymentMethod.WALLET.method
}
