package app.ewallet.repository

import app.core.AppExecutors
import app.model.FavoritePpob
import app.network.api.NetworkOnlyResource

/**
 * Sends the FavoritePpob request to deleteFavorite; the response is a plain String.
 */
class DeleteFavoritePpobResource(
    val repository: TransactionRepository,
    val request: FavoritePpob,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<String, String>(appExecutors) {
    override fun createCall() = repository.transactionService.deleteFavorite(request)
}
