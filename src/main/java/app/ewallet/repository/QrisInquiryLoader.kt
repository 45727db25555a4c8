package app.ewallet.repository

import app.core.AppExecutors
import app.model.response.QrisInquiry
import app.network.api.NetworkOnlyResource
import app.network.request.ReqInquiryQris

/**
 * Sends gameId with a ReqInquiryQris to getNnsStoreBasic; the result is a QrisInquiry.
 */
class QrisInquiryLoader(
    val repository: TransactionRepository,
    val gameId: String,
    val request: ReqInquiryQris,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<QrisInquiry, QrisInquiry>(appExecutors) {
    override fun createCall() = repository.transactionService.getNnsStoreBasic(gameId, request)
}
