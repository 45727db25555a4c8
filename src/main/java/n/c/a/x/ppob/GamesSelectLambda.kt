/*
 * Handles a tap on a game: it logs an analytics event for four known product codes, then opens the
 * game screen with the selected product.
 */
package n.c.a.x.ppob

import timber.log.Timber
import android.content.Intent
import app.model.GameProduct
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.ppob.GamesActivity
import net.velrolia.ewallet.ui.ppob.GamesFragment

internal class GamesSelectLambda(private val activity: GamesActivity) : (GameProduct) -> Unit {
    override fun invoke(it: GameProduct) {
        // Unlisted codes map to an empty name, which the blank check below uses to skip logging.
        val firebaseEvent = when (it.productCode) {
            "UNIPIN" -> "click_game_unipin"
            "PUBG" -> "click_game_pubg"
            "MOBILE LEGEND" -> "click_game_ml"
            "GARENA" -> "click_game_garena"
            else -> ""
        }


        if (firebaseEvent.isNotBlank()) {
            Timber.d(firebaseEvent)
            activity.mFirebaseAnalytics.logEvent(firebaseEvent, null)
        }
        // The screen receives a new product built from gameName and productCode, not the tapped
        // object itself.
        val games = GameProduct(it.gameName, it.productCode)
        val intent = Intent(activity, GamesFragment::class.java)
        intent.putExtra("games", games)
        activity.startActivity(intent)
        // The transition override comes after startActivity so that it applies to this launch.
        activity.overridePendingTransition(R.anim.enter, R.anim.exit)
    }
}
