/*
 * Runs a location change for one saved address and reflects its progress in the owning address
 * list dialog. Invoking the action asks the dialog's map view model to change location by the
 * address id, then observes the result with the dialog as lifecycle owner. Each status switches
 * which of the content, error and progress views is visible.
 */
package app.ui.dialog

import android.view.View
import androidx.lifecycle.Observer
import app.net.model.ApiResponse2
import app.model.response.SavedAddress
import kotlinx.android.synthetic.main.dialog_list_address.*
import net.velrolia.ewallet.R

class AddressLoadAction(val fragment: AddressListDialog2, val dataAddress: SavedAddress) : () -> Unit {
    override fun invoke() {
        fragment._vmMap.changeLocation(dataAddress.id.toString())
            .observe(fragment, Observer {
                // A null response or status falls to the empty branch and leaves the views
                // unchanged.
                when (it?.status) {
                    ApiResponse2.Status2.SUCCESS -> {
                        fragment.vContent.visibility = View.VISIBLE
                        fragment.vErrorListAddress.visibility = View.GONE
                        fragment.progress.visibility = View.GONE
                        // The selection callback runs only after success and before the views are
                        // rebuilt, so the listener gets a confirmed address.
                        fragment.onAddressSelected?.invoke(dataAddress)
                        fragment.setupViews()
                    }
                    ApiResponse2.Status2.LOADING -> {
                        fragment.vContent.visibility = View.GONE
                        fragment.vErrorListAddress.visibility = View.GONE
                        fragment.progress.visibility = View.VISIBLE
                    }
                    ApiResponse2.Status2.ERROR -> {
                        fragment.vContent.visibility = View.GONE
                        fragment.vErrorListAddress.visibility = View.VISIBLE
                        fragment.progress.visibility = View.GONE
                        var msg = it?.message
                        // code "999" shows the generic error text instead of the server message
                        if (it?.code == "999")
                            msg = fragment.getString(R.string.lbl_opps)
                        fragment.textError.text = msg
                    }
                    else -> {}
                }
            })
    }
}
