/*
 * Singleton () -> Unit action whose invoke does nothing at all.
 */
package net.velrolia.ewallet.ui.payment

object PaymentActivity2NoOpActionD : () -> Unit {
  override fun invoke() {
  }
}
