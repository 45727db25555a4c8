// Stand-in for the BCA OneKlik partner widget SDK (partner.bank.widget.core, a vendor AAR not served by any
// registry): the callbacks the widget reports to its host.
package partner.bank.widget.core

interface WidgetListener {
    fun onWidgetClosed()
    fun onTokenExpired(message: String)
    fun onPaymentSuccess(p0: String, p1: String, p2: String, p3: String)
    fun onRegistered(message: String)
}
