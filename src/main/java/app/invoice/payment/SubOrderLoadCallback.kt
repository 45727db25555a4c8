/*
 * Receives the order-detail result for the invoice screen, and both paths first turn off loading.
 * Errors show a dialog with the given text. Success fills the sub-order list with an adapter over
 * the report's groups.
 */
package app.invoice.payment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewIds
import app.model.ItemReport
import app.util.showDialogWithDefaults
import app.payment.support.ResultCallback
import net.velrolia.ewallet.App
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.invoice.OrderInvoiceActivity

class SubOrderLoadCallback(val activity: OrderInvoiceActivity) : ResultCallback {

    override fun onError(error: String) {
        activity.applyLoading(false)
        activity.showDialogWithDefaults(activity.getString(R.string.lbl_opps), error)
    }

    override fun onSuccess(data: Any?) {
        activity.applyLoading(false)
        // data must be an ItemReport; the cast throws otherwise.
        val report = data as ItemReport
        activity.findViewById<RecyclerView>(ViewIds.vListSubOrder).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(App.context)
        activity.findViewById<RecyclerView>(ViewIds.vListSubOrder).layoutManager = layoutManager
        val listView = activity.findViewById<RecyclerView>(ViewIds.vListSubOrder)
        // If groups is null the adapter is null and the list shows nothing.
        val adapter = report.groups?.let { OrderInvoiceActivity.SubOrderAdapter(it, activity.noopCallback) }
        listView.adapter = adapter
    }
}
