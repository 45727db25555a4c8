/*
 * Acts as a no-argument function that asks the owning AddressListDialog's view model to change
 * location to the given saved address, then mirrors that request's progress on the dialog's views.
 * Each call starts a new request and observes its live data for the dialog's lifecycle, switching
 * between the content, a loading indicator and an error panel. On success the address goes to the
 * dialog's addressCallback and the dialog is dismissed.
 */
package app.ui.dialog

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import app.net.model.ApiResponse2
import app.model.response.SavedAddress
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading

/**
 * Implementing () -> Unit lets an instance be called or passed anywhere a plain action function is
 * accepted.
 */
class AddressLoader(private val fragment: AddressListDialog, val address: SavedAddress) : () -> Unit {

    override operator fun invoke() {

        // The address id is sent as a string.
        val responseChangeLocation = fragment.viewModel.changeLocation(address.id.toString())
        responseChangeLocation.observe(fragment, Observer {
            // A null response or any other status falls to the empty branch and leaves the views
            // unchanged.
            when (it?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    fragment.view?.findViewById<NestedScrollView>(R.id.vContent)!!.visibility = View.VISIBLE
                    fragment.view?.findViewById<LinearLayout>(R.id.vErrorListAddress)!!.visibility = View.GONE
                    fragment.view?.findViewById<BayarindLoading>(R.id.progress)!!.visibility = View.GONE
                    // The caller receives the chosen address before the dialog closes.
                    fragment.addressCallback?.invoke(address)
                    fragment.dismiss()

                }
                ApiResponse2.Status2.LOADING -> {
                    fragment.view?.findViewById<NestedScrollView>(R.id.vContent)!!.visibility = View.GONE
                    fragment.view?.findViewById<LinearLayout>(R.id.vErrorListAddress)!!.visibility = View.GONE
                    fragment.view?.findViewById<BayarindLoading>(R.id.progress)!!.visibility = View.VISIBLE
                }
                ApiResponse2.Status2.ERROR -> {
                    fragment.view?.findViewById<NestedScrollView>(R.id.vContent)!!.visibility = View.GONE
                    fragment.view?.findViewById<LinearLayout>(R.id.vErrorListAddress)!!.visibility = View.VISIBLE
                    fragment.view?.findViewById<BayarindLoading>(R.id.progress)!!.visibility = View.GONE
                    // Code "999" shows the generic string resource instead of the server text; any
                    // other code shows the response message, which may be null.
                    fragment.view?.findViewById<TextView>(R.id.textError)!!.text =
                            if (it?.code == "999") fragment.getString(R.string.lbl_opps)
                            else it?.message
                }
                else -> {}
            }
        })
    }
}
