/*
 * Requests one page of members for a membershipId, using size and page for paging plus reffId and
 * isPayment. isPayment is typed Int, so it is sent as a JSON number, not a boolean.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MemberRequest(
    @SerializedName("size")
    val size: Int,
    @SerializedName("page")
    val page: Int,
    @SerializedName("membershipId")
    val membershipId: String,
    @SerializedName("isPayment")
    val isPayment: Int,
    @SerializedName("reffId")
    val reffId: String
): Serializable {
    override fun toString(): String {
        return "ReqMember(size=$size, page=$page, membershipId=$membershipId, isPayment=$isPayment, reffId=$reffId)"
    }
}
