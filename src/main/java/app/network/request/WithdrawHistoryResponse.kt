/*
 * Holds one page of withdraw history along with its paging counters.
 */
package app.network.request

import java.io.Serializable

/**
 * Without SerializedName annotations, Gson uses the property names as JSON keys, so renaming a
 * property changes the mapping. The contents list stays null when it is absent.
 */
data class WithdrawHistoryResponse(
    var index: Int = 0,
    var size: Int = 0,
    var total: Int = 0,
    var input: Int = 0,
    var contents: List<WithdrawHistoryContent>? = null
) : Serializable
