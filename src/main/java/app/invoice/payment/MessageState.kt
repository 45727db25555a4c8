package app.invoice.payment

/**
 * A message for the invoice screen to show (InvoiceViewModel.stateMessage).
 */
data class MessageState(val message: String?)
