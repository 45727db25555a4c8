package app.ui.dialog

import app.net.ApiResponse
import app.model.response.SavedAddress
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * A no-argument function object. Each invoke adds another observer bound to the dialog's
 * lifecycle.
 */
class DataObserverAction(
    private val viewModel: AddressListDialog,
    private val item: SavedAddress
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        viewModel.getViewModel().getAddressDetail(item.id).observe(
            viewModel,
            { apiResponse -> onDataChanged(apiResponse) }
        )
    }

    /**
     * Every update redraws through setupViewsDeferred, whatever the response holds.
     */
    private fun onDataChanged(apiResponse: ApiResponse) {
        viewModel.setupViewsDeferred()
    }
}
