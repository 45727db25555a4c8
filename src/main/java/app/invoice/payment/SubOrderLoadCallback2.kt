/*
 * Fills the sub-order list from a loaded report and turns the report's title and note into a QR
 * catalog entry. That entry is pushed into the view model to drive the order query, and errors
 * show a dialog. Both paths stop the refresh first.
 */
package app.invoice.payment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewIds
import app.model.ItemReport
import app.model.QRCatalog
import app.util.showDialogWithDefaults
import app.payment.support.ResultCallback
import androidx.lifecycle.Transformations
import net.velrolia.ewallet.App
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.invoice.UpdateOrderActivity

class SubOrderLoadCallback2(private val activity: UpdateOrderActivity) : ResultCallback {

    override fun onSuccess(result: Any?) {
        UpdateOrderActivity.onRefreshChanged(activity, false)

        val data = result as ItemReport
        activity.findViewById<RecyclerView>(ViewIds.vListSubOrder).setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(App.context)
        activity.findViewById<RecyclerView>(ViewIds.vListSubOrder).setLayoutManager(layoutManager)
        // A report with null groups gives a null adapter, which leaves the list empty.
        val adapter = data.groups?.let { UpdateOrderActivity.SubOrderAdapter(it, activity.itemCallback) }
        activity.findViewById<RecyclerView>(ViewIds.vListSubOrder).setAdapter(adapter)
        val storeId = data.title
        val pointId = data.note
        // For title "12" and note "3" this gives "C:000001:12:3". A null title appears here as
        // "null" but becomes an empty storeId in the catalog.
        val qrCode = "C:000001:$storeId:$pointId"
        // Each load makes a new callback, so only the first load of this activity observes.
        val firstLoad = activity.QR_CATALOG == null
        activity.QR_CATALOG = QRCatalog(qrCode, storeId.orEmpty(), pointId)
        val vm = activity._vm
        // Later loads only set this value; the switchMap set up on the first load runs
        // queryOrderByRequest again for it.
        vm.paymentStatus.value = activity.QR_CATALOG
        if (firstLoad) Transformations.switchMap(vm.paymentStatus) { OrderPaymentViewModel.queryOrderByRequest(vm, it) }.observe(activity) {
            activity.onQrLoaded(it)
        }
    }

    override fun onError(string: String) {
        UpdateOrderActivity.onRefreshChanged(activity, false)
        activity.showDialogWithDefaults(activity.getString(R.string.lbl_opps), string)
    }
}
