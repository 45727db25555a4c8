/*
 * Asks for one page of withdrawal history for an account over a date range.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The dates and sort direction are plain strings passed through unchanged, with no checking here.
 */
data class WithdrawHistoryRequest (
        @SerializedName("page")
        val page : Int,
        @SerializedName("noRekening")
        val noRekening : String,
        @SerializedName("requestDateFrom")
        val requestDateFrom : String,
        @SerializedName("requestDateTo")
        val requestDateTo : String,
        @SerializedName("sortDirection")
        val sortDirection : String
): Serializable
