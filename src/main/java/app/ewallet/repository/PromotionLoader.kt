package app.ewallet.repository

import app.core.AppExecutors
import app.model.response.ConfirmationPromo
import app.network.api.NetworkOnlyResource
import app.network.request.ReqCheckPromo

/**
 * Checks a promo: request goes to getPromotions and yields a ConfirmationPromo.
 */
class PromotionLoader(
    val repository: TransactionRepository,
    val request: ReqCheckPromo,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<ConfirmationPromo?, ConfirmationPromo?>(appExecutors) {
    override fun createCall() = repository.transactionService.getPromotions(request)
}
