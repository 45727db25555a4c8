/*
 * Merchant lifecycle states, each carrying a string identical to its constant name.
 */
package app.model.types

enum class MerchantStatus(val status: String) {
    REGISTERED("REGISTERED"),
    ON_PROCCESS("ON_PROCCESS"),
    REJECTED("REJECTED"),
    ACTIVATED("ACTIVATED"),
    DISABLED("DISABLED"),
    REQUEST("REQUEST")
}
