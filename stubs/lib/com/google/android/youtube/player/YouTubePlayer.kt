// Stand-in for the YouTube Android Player API (com.google.android.youtube.player, a vendor jar not served by
// any registry): the player interface and its initialisation callbacks.
package com.google.android.youtube.player

interface YouTubePlayer {
    fun loadVideo(videoId: String, timeMillis: Int)

    interface Provider {
        fun initialize(developerKey: String, listener: OnInitializedListener)
    }

    interface OnInitializedListener {
        fun onInitializationSuccess(provider: Provider?, player: YouTubePlayer?, wasRestored: Boolean)
        fun onInitializationFailure(provider: Provider?, result: YouTubeInitializationResult?)
    }
}
