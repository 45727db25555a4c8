package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.FavoritePpob
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

class AddFavoritePpobResource(
    val repository: TransactionRepository,
    val request: FavoritePpob,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<FavoritePpob, FavoritePpob>(appExecutors) {
    override fun createCall(): LiveData<ApiResponse<FavoritePpob>> {
        // Forwards request to addFavorite; the response comes back as a FavoritePpob of the same
        // type.
        return repository.transactionService.addFavorite(request)
    }
}
