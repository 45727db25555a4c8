/*
 * Holds four strings and compares, hashes and prints by all four; with no @SerializedName, a
 * reflective JSON mapper such as Gson would use the property names themselves as keys, so renaming
 * one changes the expected key.
 */
package app.model.response

import java.io.Serializable

class ResOtpOneKlik : Serializable {
    lateinit var merchantID: String
    lateinit var msisdnid: String
    lateinit var transactionType: String
    lateinit var xcoid: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResOtpOneKlik) return false

        if (merchantID != other.merchantID) return false
        if (transactionType != other.transactionType) return false
        if (xcoid != other.xcoid) return false
        if (msisdnid != other.msisdnid) return false

        return true
    }

    /**
     * Hashes in the order that equals checks; each property must be set first, or the unset
     * lateinit throws.
     */
    override fun hashCode(): Int {
        var result = merchantID.hashCode()
        result = 31 * result + transactionType.hashCode()
        result = 31 * result + xcoid.hashCode()
        result = 31 * result + msisdnid.hashCode()
        return result
    }

    override fun toString(): String {
        return "ResOtpOneKlik(merchantID=$merchantID, transactionType=$transactionType, xcoid=$xcoid, msisdnid=$msisdnid)"
    }
}
