/*
 * Loads a GlideUrl into an ImageView with Glide, either circle-cropped or centre-cropped, with
 * placeholder and error drawables. The disk cache is keyed by a timestamp signature.
 */
package app.payment.support

import android.content.Context
import android.widget.ImageView
import app.core.CacheManager
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import net.velrolia.ewallet.R

class ImageLoader(private val context: Context, val circle: Boolean) {

    var placeholderRes = R.drawable.ic_image_black_100dp
    var errorRes = R.drawable.ic_image_black_100dp

    private fun buildOptions(): RequestOptions {
        val options: RequestOptions = if (circle) {
            RequestOptions.circleCropTransform()
        } else RequestOptions.centerInsideTransform().centerCrop()

        // The placeholder and error ids are read on each load, so changes to them apply to later
        // loads.
        return options.placeholder(placeholderRes)
            .error(errorRes)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .priority(Priority.NORMAL)
    }

    fun load(url: GlideUrl, v: ImageView, timestamp: Long) {
        // A timestamp of zero or less falls back to the CacheManager timestamp. The value is used
        // as the signature, so a changed value gives a new cache key and the image is fetched
        // again.
        val cacheTimestamp = if (timestamp <= 0L) CacheManager.getInstance().timestamp else timestamp
        Glide.with(context)
            .asDrawable()
            .load(url)
            .signature(ObjectKey(cacheTimestamp))
            .apply(buildOptions())
            .into(v)
    }

}
