/*
 * Describes one service option with a duration, a display text, a code and a price, mapped by Gson
 * and compared by value over all four.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ServiceListItem: Serializable {

    @SerializedName("duration")
    val duration: String = ""

    @SerializedName("displayService")
    val displayService: String = ""

    @SerializedName("serviceCode")
    val serviceCode: String = ""

    /**
     * Starts at 0.0. Like the strings it is a val, so non-default values come only from
     * deserialization.
     */
    @SerializedName("price")
    val price: Double = 0.toDouble()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ServiceListItem) return false

        val e = other as ServiceListItem
        if (this.duration != e!!.duration) return false
        if (this.displayService != e.displayService) return false
        if (this.serviceCode != e.serviceCode) return false
        // Uses compareTo, so NaN matches NaN and 0.0 differs from -0.0, consistent with the price
        // hash below.
        if (this.price.compareTo(e.price) != 0) return false

        return true
    }

    /**
     * All properties are non-null, so each hash is taken directly without a null check, and price
     * is mixed in last.
     */
    override fun hashCode(): Int {
        var result = duration.hashCode()
        result = 31 * result + displayService.hashCode()
        result = 31 * result + serviceCode.hashCode()
        val __price = price
        result = 31 * result + __price.hashCode()

        return result
    }

    override fun toString(): String {
        return "ResServiceListItem(duration=$duration, displayService=$displayService, serviceCode=$serviceCode, " +
                "price=$price)"
    }


}
