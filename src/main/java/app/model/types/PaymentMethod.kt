/*
 * Payment method kinds, each carrying a string equal to its constant name, with ALL listed
 * alongside the concrete methods.
 */
package app.model.types

import java.io.Serializable

enum class PaymentMethod(val method: String) : Serializable {
    ALL("ALL"),
    CREDIT_CARD("CREDIT_CARD"),
    BANK("BANK"),
    ONE_KLIK("ONE_KLIK"),
    TOK_TOK_PAY_LATER("TOK_TOK_PAY_LATER"),
    WALLET("WALLET"),
    SHOPEE_PAY("SHOPEE_PAY"),
    LINK_AJA("LINK_AJA")
}
