/*
 * Singleton () -> Unit action that does nothing; PendingEmoneyActivity passes it to
 * EmoneyPaymentDialog.
 */
package net.velrolia.ewallet.ui.payment

object PendingEmoneyActivityNoOpAction : () -> Unit {
  override fun invoke() {
  }
}
