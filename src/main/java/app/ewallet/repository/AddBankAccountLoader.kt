/*
 * Sends a BankAccountRequest to addBankAccount on the account API as a network-only resource whose
 * result stays a String.
 */
package app.ewallet.repository

import app.core.AppExecutors
import app.network.api.NetworkOnlyResource
import app.network.request.BankAccountRequest

class AddBankAccountLoader(
    val api: AppRepository,
    val request: BankAccountRequest,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<String, String>(appExecutors) {
    override fun createCall() = api.accountApi.addBankAccount(request)
}
