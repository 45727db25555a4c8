/*
 * Bundles a payment method with optional account, bank, card or membership details; as a plain
 * class, it compares by reference.
 */
package app.model

import app.model.membership.MembershipList
import app.model.response.ResAccountOneClick
import java.io.Serializable

class PaymentOption(
    val paymentMethod: String,
    val account: Account?,
    val bank: ResAccountOneClick?,
    val detail: CreditCardAccount?,
    val membershipList: MembershipList?
) : Serializable
