package app.ewallet.repository

import app.core.AppExecutors
import app.model.response.SavedAddress
import app.network.api.NetworkOnlyResource

class DeleteAddressLoader(
    val api: AppRepository,
    val addressId: String,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<List<SavedAddress>, List<SavedAddress>>(appExecutors) {
    /**
     * Deletes the address with id addressId via deleteAddress; the result is typed as a list of
     * SavedAddress.
     */
    override fun createCall() = api.accountApi.deleteAddress(addressId)
}
