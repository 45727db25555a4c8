/*
 * Holds only the size and page values for a membership listing, sent under JSON keys with those
 * same names.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MembershipRequest(
    @SerializedName("size")
    val size: Int,
    @SerializedName("page")
    val page: Int
): Serializable {
    override fun toString(): String {
        return "ReqMembership(size=$size, page=$page)"
    }
}
