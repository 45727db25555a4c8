// Stand-in for the YouTube Android Player API (com.google.android.youtube.player, a vendor jar not served by
// any registry): why an initialisation failed.
package com.google.android.youtube.player

enum class YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR,
    SERVICE_MISSING
}
