// Stand-in for com.isseiaoki.simplecropview.CropImageView (SimpleCropView, not served by the registry): an
// ImageView that loads a bitmap from a URI, rotates it in 90 degree steps and crops the largest centred area
// of the chosen ratio (square for CIRCLE_SQUARE, the custom ratio for CUSTOM, the whole image otherwise).
// No crop frame to drag, no animation; loading and cropping run on the calling thread.
package com.isseiaoki.simplecropview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.isseiaoki.simplecropview.callback.CropCallback
import com.isseiaoki.simplecropview.callback.LoadCallback

class CropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    enum class CropMode { FIT_IMAGE, RATIO_4_3, RATIO_3_4, SQUARE, RATIO_16_9, RATIO_9_16, FREE, CUSTOM, CIRCLE, CIRCLE_SQUARE }

    enum class RotateDegrees(val value: Int) { ROTATE_90D(90), ROTATE_180D(180), ROTATE_270D(270), ROTATE_M90D(-90), ROTATE_M180D(-180), ROTATE_M270D(-270) }

    /** Runs a crop when execute is called. */
    inner class CropRequest(private val sourceUri: Uri?) {
        fun execute(callback: CropCallback) {
            val source = bitmap
            if (source == null) {
                callback.onError(IllegalStateException("No image loaded from $sourceUri"))
                return
            }
            try {
                callback.onSuccess(cropped(source))
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }

    var outputWidth: Int = 0
    var outputHeight: Int = 0

    private var bitmap: Bitmap? = null
    private var cropMode = CropMode.FREE
    private var ratioX = 1
    private var ratioY = 1
    private var initialFrameScale = 1f

    /**
     * The scale is stored but nothing reads it, whereas SimpleCropView sizes its first crop frame
     * by it.
     */
    fun setInitialFrameScale(scale: Float) {
        initialFrameScale = scale
    }

    fun setCropMode(mode: CropMode) {
        cropMode = mode
    }

    fun setCustomRatio(x: Int, y: Int) {
        ratioX = x
        ratioY = y
    }

    /**
     * useThumbnail and initialFrameRect are ignored; the whole image is always decoded at full
     * size.
     */
    fun loadAsync(uri: Uri, useThumbnail: Boolean, initialFrameRect: RectF?, callback: LoadCallback) {
        try {
            val loaded = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
                ?: throw IllegalArgumentException("Cannot read $uri")
            bitmap = loaded
            setImageBitmap(loaded)
            callback.onSuccess()
        } catch (e: Exception) {
            callback.onError(e)
        }
    }

    fun rotateImage(degrees: RotateDegrees) {
        val source = bitmap ?: return
        val matrix = Matrix().apply { postRotate(degrees.value.toFloat()) }
        bitmap = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true).also { setImageBitmap(it) }
    }

    fun crop(sourceUri: Uri?): CropRequest = CropRequest(sourceUri)

    private fun cropped(source: Bitmap): Bitmap {
        val (rx, ry) = when (cropMode) {
            // CIRCLE gives a plain square bitmap here, whereas SimpleCropView masks a CIRCLE crop
            // to a circle with transparent corners.
            CropMode.CIRCLE_SQUARE, CropMode.CIRCLE, CropMode.SQUARE -> 1 to 1
            CropMode.CUSTOM -> ratioX to ratioY
            CropMode.RATIO_4_3 -> 4 to 3
            CropMode.RATIO_3_4 -> 3 to 4
            CropMode.RATIO_16_9 -> 16 to 9
            CropMode.RATIO_9_16 -> 9 to 16
            else -> source.width to source.height
        }
        var w = source.width
        var h = w * ry / rx
        if (h > source.height) {
            h = source.height
            w = h * rx / ry
        }
        var result = Bitmap.createBitmap(source, (source.width - w) / 2, (source.height - h) / 2, w, h)
        if (outputWidth > 0 || outputHeight > 0) {
            val ow = if (outputWidth > 0) outputWidth else outputHeight * w / h
            val oh = if (outputHeight > 0) outputHeight else outputWidth * h / w
            result = Bitmap.createScaledBitmap(result, ow, oh, true)
        }
        return result
    }
}
