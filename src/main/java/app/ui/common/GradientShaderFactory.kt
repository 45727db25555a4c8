/*
 * Gives a ShapeDrawable a linear gradient whose endpoints are stored as fractions of its size and
 * recomputed on each resize.
 */
package app.ui.common

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable

class GradientShaderFactory(
    val startX: Float,
    val startY: Float,
    val endX: Float,
    val endY: Float,
    val colors: IntArray
) : ShapeDrawable.ShaderFactory() {
    /**
     * Multiplies each fraction by the new bounds; for example, startX 0.5 on width 200 gives x
     * 100. Null positions spread the colors evenly, and CLAMP extends the end colors past the
     * line.
     */
    override fun resize(width: Int, height: Int): Shader {
        return LinearGradient(
            startX * width,
            startY * height,
            endX * width,
            endY * height,
            colors,
            null,
            Shader.TileMode.CLAMP
        )
    }
}
