package app.ui.dialog

import app.net.model.ApiResponse2
import app.model.response.SavedAddress

/**
 * A no-argument function object. Each invoke adds another observer bound to the dialog's
 * lifecycle.
 */
class DataObserverAction(
    private val viewModel: AddressListDialog,
    private val item: SavedAddress
) : () -> Unit {
    override fun invoke() {
        viewModel.viewModel.deleteAddress(item.id.toString()).observe(
            viewModel,
            { apiResponse -> onDataChanged(apiResponse) }
        )
    }

    /**
     * Every update redraws through setupViewsDeferred, whatever the response holds.
     */
    private fun onDataChanged(apiResponse: ApiResponse2<*>?) {
        viewModel.setupViews()
    }
}
