package app.ewallet.repository

import app.core.AppExecutors
import app.model.response.QrisInquiry
import app.network.api.NetworkOnlyResource
import app.network.request.ReqInquiryQris

/**
 * Sends code with a ReqInquiryQris to getNnsStoreBasic; the result is a QrisInquiry.
 */
class QrisInquiryLoader(
    val repository: TransactionRepository,
    val code: String,
    val request: ReqInquiryQris,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<QrisInquiry, QrisInquiry>(appExecutors) {
    override fun createCall() = repository.transactionService.getNnsStoreBasic(code, request)
}
