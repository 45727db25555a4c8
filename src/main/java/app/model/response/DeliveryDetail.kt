/*
 * Holds one delivery record that Gson fills from JSON, each property bound to its key by
 * @SerializedName, and that can also go through Java serialization. Value equality, hashing and
 * the debug string all read the same fifteen properties, so two records with matching values
 * compare equal and share a hash. Every lateinit property must be set, by Gson or by hand, before
 * equals, hashCode or toString runs, because reading one left unset throws
 * UninitializedPropertyAccessException.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DeliveryDetail : Serializable {
    @SerializedName("deliveryMethod")
    lateinit var deliveryMethod: String

    @SerializedName("deliveryMethodCode")
    lateinit var deliveryMethodCode: String

    @SerializedName("cancellationReason")
    lateinit var cancellationReason: String

    @SerializedName("receiverName")
    lateinit var receiverName: String

    @SerializedName("address")
    lateinit var address: String

    @SerializedName("code")
    lateinit var code: String

    @SerializedName("courier")
    lateinit var courier: String

    /**
     * A plain Int rather than lateinit, so a response without this key leaves it at 0 instead of
     * unset.
     */
    @SerializedName("fee")
    var fee: Int = 0

    /**
     * Coordinates are kept as text, so equality compares the exact strings: "1.0" and "1.00"
     * differ.
     */
    @SerializedName("lat")
    lateinit var lat: String

    @SerializedName("lng")
    lateinit var lng: String

    @SerializedName("name")
    lateinit var name: String

    @SerializedName("note")
    lateinit var note: String

    /**
     * Nested object, so equality and hashing of this record depend on OriginInfo's own equals and
     * hashCode.
     */
    @SerializedName("origin")
    lateinit var origin: OriginInfo

    @SerializedName("phone")
    lateinit var phone: String

    @SerializedName("displayDeliveryMethod")
    lateinit var displayDeliveryMethod: String

    /**
     * The class is final, so the is-check keeps equality symmetric; the checks stop at the first
     * property that differs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeliveryDetail) return false
        if (note != other.note) return false
        if (address != other.address) return false
        if (code != other.code) return false
        if (lng != other.lng) return false
        if (phone != other.phone) return false
        if (courier != other.courier) return false
        if (deliveryMethod != other.deliveryMethod) return false
        if (fee != other.fee) return false
        if (origin != other.origin) return false
        if (name != other.name) return false
        if (lat != other.lat) return false
        if (deliveryMethodCode != other.deliveryMethodCode) return false
        if (displayDeliveryMethod != other.displayDeliveryMethod) return false
        if (cancellationReason != other.cancellationReason) return false
        if (receiverName != other.receiverName) return false
        return true
    }

    /**
     * Folds the same properties that equals checks as result*31+next, with Int overflow wrapping;
     * with note "a" (97) and address "b" (98), the first two steps give 97*31+98 = 3105.
     */
    override fun hashCode(): Int {
        var result = note.hashCode()
        result = result * 31 + address.hashCode()
        result = result * 31 + code.hashCode()
        result = result * 31 + lng.hashCode()
        result = result * 31 + phone.hashCode()
        result = result * 31 + courier.hashCode()
        result = result * 31 + deliveryMethod.hashCode()
        result = result * 31 + fee
        result = result * 31 + origin.hashCode()
        result = result * 31 + name.hashCode()
        result = result * 31 + lat.hashCode()
        result = result * 31 + deliveryMethodCode.hashCode()
        result = result * 31 + displayDeliveryMethod.hashCode()
        result = result * 31 + cancellationReason.hashCode()
        result = result * 31 + receiverName.hashCode()
        return result
    }

    /**
     * The text is labelled ResDetail, so log searches for this record must use that label.
     */
    override fun toString(): String {
        return "ResDetail(note=$note, address=$address, code=$code, lng=$lng, phone=$phone, courier=$courier, deliveryMethod=$deliveryMethod, fee=$fee, origin=$origin, name=$name, lat=$lat, deliveryMethodCode=$deliveryMethodCode, displayDeliveryMethod=$displayDeliveryMethod, cancellationReason=$cancellationReason, receiverName=$receiverName)"
    }
}
