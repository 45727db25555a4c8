package app.model

import java.io.Serializable

/**
 * A game voucher product offered in the games list: shown name, product code and the issuing company.
 */
data class GameProduct(val gameName: String, val productCode: String, val company: String = "") : Serializable
