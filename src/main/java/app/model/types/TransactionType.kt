/*
 * Transaction kinds, each carrying a string equal to its constant name. VOID, REFUND,
 * REFUND_PARTIAL, ORDER and WEBVIEW also exist in PaymentStatus or NavigationMenu, but those are
 * separate enum types, so converting between them goes through the strings.
 */
package app.model.types

enum class TransactionType(val value: String) {
    TRANSFER("TRANSFER"),
    ORDER_HISTORY("ORDER_HISTORY"),
    TOPUP("TOPUP"),
    UPGRADE_ACCOUNT("UPGRADE_ACCOUNT"),
    WITHDRAW("WITHDRAW"),
    ORDER("ORDER"),
    WEBVIEW("WEBVIEW"),
    INVOICE("INVOICE"),
    WEB_ORDER("WEB_ORDER"),
    EVENT_MEMBERSHIP("EVENT_MEMBERSHIP"),
    PUBLIC("PUBLIC"),
    VOID("VOID"),
    REFUND("REFUND"),
    REFUND_PARTIAL("REFUND_PARTIAL"),
    PPOB_HISTORY("PPOB_HISTORY"),
    BAYARIND_SHOP_HISTORY("BAYARIND_SHOP_HISTORY"),
    LIMIT_TOP_UP("LIMIT_TOP_UP"),
    UPGRADE_ACCOUNT_ACCEPTED("UPGRADE_ACCOUNT_ACCEPTED"),
    PAYMENT_EMONEY("PAYMENT_EMONEY")
}
