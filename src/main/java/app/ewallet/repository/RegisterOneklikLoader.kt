/*
 * Sends a OneKlikAddRequest to registerOneklik on the account API and yields a OneKlikAdd, while
 * DeleteOneklikPaymentLoader goes through the transaction service instead.
 */
package app.ewallet.repository

import app.core.AppExecutors
import app.model.response.OneKlikAdd
import app.network.api.NetworkOnlyResource
import app.network.request.OneKlikAddRequest

class RegisterOneklikLoader(
    val api: AppRepository,
    val request: OneKlikAddRequest,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<OneKlikAdd, OneKlikAdd>(appExecutors) {
    override fun createCall() = api.accountApi.registerOneklik(request)
}
