/*
 * Payment states, each with a string equal to its constant name, and ALL listed beside the
 * concrete states.
 */
package app.model.types

enum class PaymentStatus(val status: String) {
    PENDING("PENDING"),
    PAID("PAID"),
    EXPIRED("EXPIRED"),
    CANCELLED("CANCELLED"),
    APPROVED("APPROVED"),
    ALL("ALL"),
    VOID("VOID"),
    REFUND("REFUND"),
    REFUND_PARTIAL("REFUND_PARTIAL")
}
