package n.c.a.x.ppob

import app.model.FavoritePpob
import app.ewallet.repository.DeleteFavoritePpobResource

/**
 * Removes or updates one favorite through the repository, then hands the result to
 * notifyOnSuccess.
 */
internal class FavoriteRequestAction(
    val owner: FavoriteListDialog,
    val favorite: FavoritePpob
) : () -> Unit {

    override fun invoke() {
        val callback = FavoriteDeleteLogger(owner)
        val provider = owner.viewModel.favoriteRepository
        // A new DeleteFavoritePpobResource is built on every call. It uses the repository's own executors.
        val resource = DeleteFavoritePpobResource(provider, favorite, provider.appExecutors)
        val liveData = resource.result
        liveData.observe(owner) { response ->
            FavoriteListDialog.notifyOnSuccess(callback, response)
        }
    }

}
