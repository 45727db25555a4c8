/*
 * Sends userId and a ReqInquiryQris to getNnsStore and yields a StoreInfo, while QrisInquiryLoader
 * sends the same request type to getNnsStoreBasic instead.
 */
package app.ewallet.repository

import app.core.AppExecutors
import app.model.response.StoreInfo
import app.network.api.NetworkOnlyResource
import app.network.request.ReqInquiryQris

class PointLoader(
    val repository: TransactionRepository,
    val userId: String,
    val request: ReqInquiryQris,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<StoreInfo, StoreInfo>(appExecutors) {
    override fun createCall() =
        repository.transactionService.getNnsStore(userId, request)
}
