/*
 * One page of membership entries. The page number, page count and total count all arrive as
 * strings.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * contents holds the entries for the page named by page, and totalPaging tells how many pages
 * exist.
 */
data class ResMembershipData(
    @SerializedName("contents")
    var contents: List<ResMembershipContent>,
    @SerializedName("page")
    var page: String,
    @SerializedName("totalPaging")
    var totalPaging: String,
    @SerializedName("totalData")
    var totalData: String
) : Serializable
