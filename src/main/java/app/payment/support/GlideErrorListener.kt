/*
 * A Glide listener that logs load failures and otherwise leaves request handling unchanged.
 */
package app.payment.support

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import timber.log.Timber

class GlideErrorListener : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        Timber.d("error glide: ${e?.message}")
        // Returning false lets Glide go on to show the error drawable on the target.
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?,
                                 isFirstResource: Boolean): Boolean {
        // Returning false lets Glide put the loaded drawable on the target as usual.
        return false
    }

}
