/*
 * Holds the balance, limit, current transaction and point figures, each as a Double.
 */
package app.model.response

import java.io.Serializable

data class ResBalance(
    var balance: Double,
    var limit: Double,
    var currentTransaction: Double,
    var pointBalance: Double
) : Serializable
