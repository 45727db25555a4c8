// Stand-in for the YouTube Android Player API (com.google.android.youtube.player, a vendor jar not served by
// any registry; playback is a hosted service): a view that initialises at once and, instead of playing, shows
// the id of the video it was asked to load.
package com.google.android.youtube.player

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class YouTubePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), YouTubePlayer.Provider {

    private val label = TextView(context).also {
        it.gravity = Gravity.CENTER
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** The id passed to the last loadVideo call, or null. */
    var loadedVideoId: String? = null
        private set

    override fun initialize(developerKey: String, listener: YouTubePlayer.OnInitializedListener) {
        val player = object : YouTubePlayer {
            override fun loadVideo(videoId: String, timeMillis: Int) {
                loadedVideoId = videoId
                label.text = "YouTube video $videoId"
            }
        }
        listener.onInitializationSuccess(this, player, false)
    }
}
