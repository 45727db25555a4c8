/*
 * Pairs a merchant ID with an outlet ID; both default to empty strings.
 */
package app.network.request

import java.io.Serializable

data class ReqOutlet(
    var merchantId: String = "",
    var outletId: String = ""
) : Serializable
