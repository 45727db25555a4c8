package app.dashboard

import android.os.RemoteException
import g.m.a.f.a.c_2
import g.m.a.f.a.d_2
import g.m.a.f.a.g.j_2
import g.m.a.f.a.g.l_2
import net.velrolia.ewallet.ui.main.YoutubePlayerActivity

class YoutubeListener(private val activity: YoutubePlayerActivity) : d_2.a {
    override fun a(provider: d_2.b?, result: c_2?) {
        t.a.a.c.b(result.toString())
    }

    /**
     * Loads activity.videoId from 0 ms; a RemoteException is rethrown wrapped in j_2.
     */
    override fun b(provider: d_2.b?, youTubePlayer: d_2?, wasRestored: Boolean) {
        if (youTubePlayer != null) {
            val videoId = activity.videoId
            val player = youTubePlayer as l_2
            try {
                player.b.k(videoId, 0)
            } catch (e: RemoteException) {
                throw j_2(e)
            }
        }
    }
}
