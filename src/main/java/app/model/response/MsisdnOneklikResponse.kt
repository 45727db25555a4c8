/*
 * Carries a phone number and its id, read from the JSON keys phone_number and phone_id, with value
 * equality over both. Both lateinit fields must be set before equals, hashCode or toString runs,
 * or the call throws.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MsisdnOneklikResponse : Serializable {
    @SerializedName("phone_number")
    lateinit var msisdn: String

    @SerializedName("phone_id")
    lateinit var msisdnid: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MsisdnOneklikResponse) return false
        if (msisdn != other.msisdn) return false
        if (msisdnid != other.msisdnid) return false
        return true
    }

    /**
     * With msisdn "a" (97) and msisdnid "b" (98), the result is 97*31+98 = 3105.
     */
    override fun hashCode(): Int {
        var result = msisdn.hashCode()
        result = result * 31 + msisdnid.hashCode()
        return result
    }

    override fun toString(): String {
        return "ResMsisdnOneKlik(msisdn=$msisdn, msisdnid=$msisdnid)"
    }
}
