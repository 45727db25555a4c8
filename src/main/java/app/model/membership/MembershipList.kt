package app.model.membership

import app.model.response.ResIndodanaLimit
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One membership (loyalty card) of the user: the membership and member ids, the member's name and
 * numbers, its state (200 = active) with description, validity and banner, and any Indodana limit.
 */
data class MembershipList(
    @SerializedName("membershipId") var membershipId: String = "",
    @SerializedName("memberId") var memberId: String = "",
    @SerializedName("memberName") var memberName: String? = null,
    @SerializedName("nip") var nip: String? = null,
    @SerializedName("reffMemberNumber1") var reffMemberNumber1: String? = null,
    @SerializedName("state") var state: Int = 0,
    @SerializedName("stateDescription") var stateDescription: String? = null,
    @SerializedName("activeUntil") var activeUntil: String = "",
    @SerializedName("membershipBannerImage") var membershipBannerImage: String? = null,
    @SerializedName("indodanaLimit") var indodanaLimit: ResIndodanaLimit? = null
) : Serializable
