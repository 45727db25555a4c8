/*
 * Carries a transaction id and user account as a Java-Serializable value object.
 */
package app.network.request

import java.io.Serializable

data class ReqCheckPaymentTokTok(
    val transactionId: String,
    val userAccount: String
) : Serializable
