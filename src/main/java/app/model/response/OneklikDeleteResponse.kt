/*
 * Holds the five text fields of a delete result from Gson, with each JSON key matching its
 * property name. equals, hashCode and toString each read all five, so all must be set first,
 * because an unset one throws UninitializedPropertyAccessException. Two results are equal only
 * when every field, timestamp included, matches.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OneklikDeleteResponse : Serializable {
    @SerializedName("merchant_name")
    lateinit var merchant_name: String

    @SerializedName("timestamp")
    lateinit var timestamp: String

    @SerializedName("xco_id")
    lateinit var xco_id: String

    @SerializedName("status_before")
    lateinit var status_before: String

    @SerializedName("status_updated")
    lateinit var status_updated: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OneklikDeleteResponse) return false
        if (merchant_name != other.merchant_name) return false
        if (timestamp != other.timestamp) return false
        if (xco_id != other.xco_id) return false
        if (status_before != other.status_before) return false
        if (status_updated != other.status_updated) return false
        return true
    }

    /**
     * Hashes in the same order that equals compares, so equal results always share a hash; the Int
     * arithmetic wraps on overflow.
     */
    override fun hashCode(): Int {
        var result = merchant_name.hashCode()
        result = result * 31 + timestamp.hashCode()
        result = result * 31 + xco_id.hashCode()
        result = result * 31 + status_before.hashCode()
        result = result * 31 + status_updated.hashCode()
        return result
    }

    override fun toString(): String {
        return "ResDeleteOneklik(merchant_name=$merchant_name, timestamp=$timestamp, xco_id=$xco_id, status_before=$status_before, status_updated=$status_updated)"
    }
}
