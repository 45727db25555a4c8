/*
 * Describes one membership entry parsed from JSON by Gson.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * isPayment comes in as a String, not a Boolean, so callers must compare its text.
 */
data class ResMembershipContent(
    @SerializedName("membershipId")
    var membershipId: String,
    @SerializedName("membershipName")
    var membershipName: String,
    @SerializedName("membershipImage")
    var membershipImage: String,
    @SerializedName("membershipBannerImage")
    var membershipBannerImage: String,
    @SerializedName("isPayment")
    var isPayment: String,
) : Serializable
