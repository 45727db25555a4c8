/*
 * Handles YouTube player setup for the player activity: a failure is only logged, and on success
 * the activity's video starts loading from the beginning, unless the player is null.
 */
package app.dashboard

import android.os.RemoteException
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import net.velrolia.ewallet.ui.main.YoutubePlayerActivity
import timber.log.Timber

class YoutubeListener(private val activity: YoutubePlayerActivity) : YouTubePlayer.OnInitializedListener {
    override fun onInitializationFailure(provider: YouTubePlayer.Provider?, result: YouTubeInitializationResult?) {
        // A null result is logged as "null".
        Timber.d(result.toString())
    }

    /**
     * Loads activity.videoId from 0 ms; a RemoteException is rethrown wrapped in IllegalStateException.
     */
    override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, youTubePlayer: YouTubePlayer?, wasRestored: Boolean) {
        if (youTubePlayer != null) {
            val videoId = activity.videoId
            try {
                youTubePlayer.loadVideo(videoId, 0)
            } catch (e: RemoteException) {
                throw IllegalStateException(e)
            }
        }
    }
}
