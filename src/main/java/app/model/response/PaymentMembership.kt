/*
 * Holds a membership's payment options from a Gson-mapped reply: two lateinit ids and three
 * Boolean flags defaulting to false, with value equality, a matching hash and a string labelled
 * ResPaymentMembership.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PaymentMembership : Serializable {

    @SerializedName("id")
    lateinit var id: String

    @SerializedName("membershipId")
    lateinit var membershipId: String

    @SerializedName("usingCash")
    var usingCash: Boolean = false

    @SerializedName("usingCCDebit")
    var usingCCDebit: Boolean = false

    @SerializedName("usingOneKlik")
    var usingOneKlik: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentMembership) return false

        if (id != other.id) return false
        if (membershipId != other.membershipId) return false
        if (usingCash != other.usingCash) return false
        if (usingCCDebit != other.usingCCDebit) return false
        if (usingOneKlik != other.usingOneKlik) return false

        return true
    }


    /**
     * Reading an unassigned id or membershipId throws here. Example: if the two ids leave result
     * at 0 and only usingCCDebit is true, the three flag steps take it to 0, 1, then 31.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + membershipId.hashCode()
        // flags hash as 1 / 0
        result = 31 * result + (if (usingCash) 1 else 0)
        result = 31 * result + (if (usingCCDebit) 1 else 0)
        result = 31 * result + (if (usingOneKlik) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ResPaymentMembership(id=$id, membershipId=$membershipId, usingCash=$usingCash, usingCCDebit=$usingCCDebit, usingOneKlik=$usingOneKlik)"
    }


}
