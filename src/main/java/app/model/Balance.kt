/*
 * Serializable snapshot of wallet amounts; equality compares all four Double fields.
 */
package app.model

import java.io.Serializable

data class Balance(
    val balance: Double,
    val limit: Double,
    val currentTransaction: Double,
    val pointBalance: Double
) : Serializable {
  /**
   * Prints fields in constructor order.
   */
  override fun toString(): String {
    return "Balance(balance=$balance, limit=$limit, currentTransaction=$currentTransaction, pointBalance=$pointBalance)"
  }
}
