/*
 * Collapses a suborder row whose item state is exactly Cancelled by hiding it and setting its
 * layout width and height to zero; items in any other state leave the row untouched.
 */
package app.invoice.payment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.model.response.ResPosItem
import net.velrolia.ewallet.ui.invoice.DetailInvoiceOrderActivity

class HideCancelledItemAction(
    private val holder: DetailInvoiceOrderActivity.SubOrderAdapter.SubOrderHolder,
) : (ResPosItem) -> Unit {
    override fun invoke(it: ResPosItem) {
        if (it.itemStateName == "Cancelled"){
            val p = holder.containerView.layoutParams as RecyclerView.LayoutParams
            holder.containerView.visibility = View.GONE
            p.height = 0
            p.width = 0
            holder.containerView.layoutParams = p
        }
    }
}
