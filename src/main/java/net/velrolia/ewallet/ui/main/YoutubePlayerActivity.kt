/*
 * Plays a YouTube video in a YouTubePlayerView, taking the id from the "videoId" intent extra, and
 * goes back through the toolbar's navigation button.
 */
package net.velrolia.ewallet.ui.main

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.youtube.player.YouTubePlayerView
import com.google.android.youtube.player.YouTubeBaseActivity
import app.dashboard.YoutubeListener
import app.util.ViewIds
import net.velrolia.ewallet.R

class YoutubePlayerActivity : YouTubeBaseActivity() {
    /**
     * Stays empty when the extra is absent or reading it throws.
     */
    var videoId: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube_player)

        if (intent.extras != null) {
            try {
                videoId = intent.extras!!.getString("videoId") ?: ""
            } catch (e: Exception) {
            }
        }

        // The player is initialized only for a non-blank id, with a string resource as the key and
        // a YoutubeListener given this activity; otherwise the view is left uninitialized.
        if (videoId.isNotBlank()) {
            findViewById<YouTubePlayerView>(ViewIds.player).initialize(
                getString(R.string.google_maps_key),
                YoutubeListener(this),
            )
        }
        findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener {
            onBackClick(it)
        }
    }

    private fun onBackClick(v: View) {
        super.onBackPressed()
    }
}
