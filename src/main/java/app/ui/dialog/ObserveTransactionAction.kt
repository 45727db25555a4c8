package app.ui.dialog

import androidx.lifecycle.Observer
import app.model.response.SavedAddress

class ObserveTransactionAction(
    private val owner: AddressListDialog2,
    private val address: SavedAddress
) : () -> Unit {
    /**
     * Each call starts a new fetch and adds a new observer. The response is not read; the owner's
     * views are set up again instead.
     */
    override fun invoke() {
        owner._vmMap.deleteAddress(address.id.toString()).observe(owner, Observer { response ->
            owner.setupViews()
        })
    }

}
