// Stand-in for the YouTube Android Player API (com.google.android.youtube.player, a vendor jar not served by
// any registry): the activity base a YouTubePlayerView lives in.
package com.google.android.youtube.player

import android.app.Activity

open class YouTubeBaseActivity : Activity()
