/*
 * Maps a shipping record from JSON into read-only fields: courier and service codes with their
 * display texts, destination details, a booking id and a cost. Gson writes the fields by
 * reflection, so the val properties still take the JSON values, and each keeps its default of an
 * empty string or 0.0 when its key is absent. equals, hashCode and toString use all nine
 * properties, and because nothing is lateinit, an instance can be compared or printed straight
 * after construction.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Objects

class ShippingData: Serializable {
    @SerializedName("courierCode")
    val courierCode: String = ""

    @SerializedName("displayCourier")
    val displayCourier: String = ""

    @SerializedName("serviceCode")
    val serviceCode: String = ""

    @SerializedName("displayServiceCode")
    val displayServiceCode: String = ""

    @SerializedName("address")
    val address: String = ""

    @SerializedName("bookingId")
    val bookingId: String = ""

    @SerializedName("destinationPhoneNumber")
    val destinationPhoneNumber: String = ""

    @SerializedName("destinationName")
    val destinationName: String = ""

    @SerializedName("shippingCost")
    val shippingCost: Double = 0.0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShippingData) return false
        if (courierCode != other.courierCode) return false
        if (displayCourier != other.displayCourier) return false
        if (serviceCode != other.serviceCode) return false
        if (displayServiceCode != other.displayServiceCode) return false
        if (address != other.address) return false
        if (bookingId != other.bookingId) return false
        if (destinationPhoneNumber != other.destinationPhoneNumber) return false
        if (destinationName != other.destinationName) return false
        // Boxed comparison, as Double.equals
        if (!Objects.equals(shippingCost, other.shippingCost)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = courierCode.hashCode()
        result = result * 31 + displayCourier.hashCode()
        result = result * 31 + serviceCode.hashCode()
        result = result * 31 + displayServiceCode.hashCode()
        result = result * 31 + address.hashCode()
        result = result * 31 + bookingId.hashCode()
        result = result * 31 + destinationPhoneNumber.hashCode()
        result = result * 31 + destinationName.hashCode()
        // Double.hashCode mixes the bit pattern, so a cost of 0.0 hashes to 0 but -0.0 does not.
        result = result * 31 + shippingCost.hashCode()
        return result
    }

    /**
     * Every field is printed even when empty, so blank values appear as a name and an equals sign
     * with nothing after.
     */
    override fun toString(): String {
        return "shippingData(courierCode=$courierCode, displayCourier=$displayCourier, serviceCode=$serviceCode, displayServiceCode=$displayServiceCode, address=$address, bookingId=$bookingId, destinationPhoneNumber=$destinationPhoneNumber, destinationName=$destinationName, shippingCost=$shippingCost)"
    }
}
