/*
 * Passes a selected MsisdnOneklikResponse to the host dialog's onSelect and does nothing when
 * onSelect is unset.
 */
package app.ui.dialog

import app.model.response.MsisdnOneklikResponse

internal class TransactionListenerAdapter(private val host: OneKlikListDialog) :
    Function1<MsisdnOneklikResponse, Unit> {
    override fun invoke(p1: MsisdnOneklikResponse) {
        host.onSelect?.invoke(p1)
    }
}
