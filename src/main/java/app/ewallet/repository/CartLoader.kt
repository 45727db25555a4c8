package app.ewallet.repository

import app.core.AppExecutors
import app.model.response.ResPayment
import app.network.api.NetworkOnlyResource

/**
 * Fetches a cart by cartId via getCart; the result is typed ResPayment.
 */
class CartLoader(
    val repository: TransactionRepository,
    val cartId: String,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<ResPayment>(appExecutors) {
    override fun createCall() = repository.transactionService.getCart(cartId)
}
