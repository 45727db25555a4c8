/*
 * Requests the PPOB product list for one gameId through getProductList; the two category strings
 * in the request are fixed, so only gameId varies per call.
 */
package app.ewallet.repository

import app.core.AppExecutors
import app.model.response.ResListProductPpob
import app.network.api.NetworkOnlyResource
import app.network.request.ReqGamesInquiry

class GameOnlineLoader(
    val client: PpobRepository,
    val gameId: String,
    appExecutors: AppExecutors
) :
    NetworkOnlyResource<ResListProductPpob, ResListProductPpob>(appExecutors) {
    override fun createCall() = client.ppobService.getProductList(
        ReqGamesInquiry("GAME_ONLINE", "GAME ONLINE", gameId)
    )

}
