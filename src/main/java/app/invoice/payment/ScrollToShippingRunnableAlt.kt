/*
 * Moves the NestedScrollView to the rounded y of the shipping CardView, so 88.4 scrolls to 88; y
 * counts from the card's parent. Any exception from the lookups or casts is caught, and then
 * nothing happens.
 */
package app.invoice.payment

import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import app.util.ViewIds
import kotlin.math.roundToInt
import net.velrolia.ewallet.ui.invoice.DetailInvoiceOrderActivity2

class ScrollToShippingRunnableAlt(private val activity: DetailInvoiceOrderActivity2) : Runnable {

    override fun run() {
        try {
            val scroll = activity.findViewById<View>(ViewIds.scroll) as NestedScrollView
            val yPosition = (activity.findViewById<View>(ViewIds.lnyShipping) as CardView).y
            scroll.scrollTo(0, yPosition.roundToInt())
        } catch (ex: Exception) {
            // ignored
        }
    }
}
