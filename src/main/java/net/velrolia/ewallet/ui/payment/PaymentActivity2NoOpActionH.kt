/*
 * Singleton () -> Unit action whose invoke does nothing at all.
 */
package net.velrolia.ewallet.ui.payment

object PaymentActivity2NoOpActionH : () -> Unit {
  override fun invoke() {
  }
}
