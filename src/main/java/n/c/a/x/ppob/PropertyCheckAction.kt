/*
 * Starts the property customer inquiry when invoked. It first shows the activity's progress
 * dialog. Then, only if a property is selected and the customer-number field is not blank, it
 * requests customer info for that property's product code and hands each result to the activity.
 */
package n.c.a.x.ppob

import androidx.appcompat.widget.AppCompatEditText
import app.util.ViewIds
import net.velrolia.ewallet.ui.ppob.PropertyActivity

class PropertyCheckAction(private val activity: PropertyActivity) : () -> Unit {


    override fun invoke() {

        activity.progressDialog.show(activity.supportFragmentManager, "PROPERTY")

        // With no selected property or a blank field the request is skipped, but the dialog shown
        // above stays up.
        activity.selectedProperty?.let { prop ->
            if (activity.findViewById<AppCompatEditText>(ViewIds.txvCustNo).text.toString().isNotBlank()) {
                // Every emission is passed to onDetailResult while the activity's lifecycle is
                // active.
                activity.viewModel.getCustomerInfo(activity.findViewById<AppCompatEditText>(ViewIds.txvCustNo).text.toString(), prop.kodeproduk, "RESIDENTIAL")

                    .observe(activity) { res ->
                        activity.onDetailResult(res)
                    }

            }
        }
    }
}
