package app.ewallet.repository

import app.core.AppExecutors
import app.model.response.QrisInquiry
import app.network.api.NetworkOnlyResource
import app.network.request.ReqInquiryQris

/**
 * Sends gameId with a ReqInquiryQris to getGameCategory; the result is a QrisInquiry.
 */
class GameCategoryLoader(
    val repository: TransactionRepository,
    val gameId: String,
    val request: ReqInquiryQris,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<QrisInquiry>(appExecutors) {
    override fun createCall() = repository.transactionService.getGameCategory(gameId, request)
}
