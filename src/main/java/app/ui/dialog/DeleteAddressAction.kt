/*
 * A no-argument function object: invoking it asks the dialog's view model to delete the saved
 * address, passing its id as a string, and observes the result with the dialog as lifecycle owner.
 */
package app.ui.dialog

import app.net.model.ApiResponse2
import app.model.response.SavedAddress

class DeleteAddressAction(
    private val dialog: AddressListDialog,
    private val item: SavedAddress
) : () -> Unit {
    override fun invoke() {
        dialog.viewModel.deleteAddress(item.id.toString()).observe(
            dialog,
            { apiResponse -> onDataChanged(apiResponse) }
        )
    }

    /**
     * Every update redraws through setupViews, whatever the response holds.
     */
    private fun onDataChanged(apiResponse: ApiResponse2<*>?) {
        dialog.setupViews()
    }
}
