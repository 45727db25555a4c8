/*
 * Wraps one add-address call as a network-only resource, so nothing is read from or written to the
 * local database.
 */
package app.ewallet.repository

import app.core.AppExecutors
import app.model.response.AddAddress
import app.network.api.NetworkOnlyResource
import app.network.request.ReqAddAddress

/**
 * Submits request to accountApi.addAddress and yields an AddAddress.
 */
class AddAddressResource(
    val api: AppRepository,
    val request: ReqAddAddress,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<AddAddress, AddAddress>(appExecutors) {
    /**
     * The request fixed at construction is sent as given, with no changes made to it here.
     */
    override fun createCall() = api.accountApi.addAddress(request)
}
