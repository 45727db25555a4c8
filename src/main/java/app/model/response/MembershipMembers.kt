/*
 * Holds one page of membership entries together with paging counts and image URLs read from JSON.
 * It compares, hashes and prints the page by all seven properties. The paging values arrive as
 * text, so a caller must parse page, totalPaging and totalData before comparing them or looping
 * over pages.
 */
package app.model.response

import app.model.membership.MembershipList
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MembershipMembers(): Serializable {

    @SerializedName("urlMembershipBannerImage")
    var urlMembershipBannerImage: String? = null

    /**
     * Entries may be null. List equality checks the elements in order, using MembershipList's own
     * equals.
     */
    @SerializedName("contents")
    var contents: List<MembershipList?>? = null

    @SerializedName("page")
    var page: String? = null

    @SerializedName("totalPaging")
    var totalPaging: String? = null

    @SerializedName("urlMembershipImage")
    var urlMembershipImage: String? = null

    @SerializedName("urlIdCardImage")
    var urlIdCardImage: String? = null

    @SerializedName("totalData")
    var totalData: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MembershipMembers) return false

        if (contents != other.contents) return false
        if (page != other.page) return false
        if (totalPaging != other.totalPaging) return false
        if (totalData != other.totalData) return false
        if (urlIdCardImage != other.urlIdCardImage) return false
        if (urlMembershipImage != other.urlMembershipImage) return false
        if (urlMembershipBannerImage != other.urlMembershipBannerImage) return false

        return true
    }

    /**
     * Calls hashCode directly on nullable properties, relying on Kotlin's Any?.hashCode returning
     * 0 for null, so a response without contents still hashes. Example: when all seven properties
     * are null, every step yields 31 * 0 + 0, so the hash is 0.
     */
    override fun hashCode(): Int {
        var result = contents.hashCode()
        result = 31 * result + page.hashCode()
        result = 31 * result + totalPaging.hashCode()
        result = 31 * result + totalData.hashCode()
        result = 31 * result + urlIdCardImage.hashCode()
        result = 31 * result + urlMembershipImage.hashCode()
        result = 31 * result + urlMembershipBannerImage.hashCode()
        return result
    }

    /**
     * The output is labelled ResMembershipMember, and its order matches equals rather than the
     * declarations.
     */
    override fun toString(): String {
        return "ResMembershipMember(" +
                "contents=" + contents +
                ", page=" + page +
                ", totalPaging=" + totalPaging +
                ", totalData=" + totalData +
                ", urlIdCardImage=" + urlIdCardImage +
                ", urlMembershipImage=" + urlMembershipImage +
                ", urlMembershipBannerImage=" + urlMembershipBannerImage +
                ')'
    }
}
