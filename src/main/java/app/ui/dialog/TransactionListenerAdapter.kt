package app.ui.dialog

import app.model.response.MsisdnOneklikResponse

internal class TransactionListenerAdapter(private val host: MsisdnOneklikDialog.TransactionHost) :
    Function1<MsisdnOneklikResponse, Unit> {
    override fun invoke(p1: MsisdnOneklikResponse) {
        // Relays each response unchanged to the host's listener.
        host.listener.onResponse(p1)
    }
}
