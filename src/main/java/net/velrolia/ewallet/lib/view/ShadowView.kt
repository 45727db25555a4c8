/*
 * Gives a view a cached gradient background that runs between fully transparent and a translucent
 * black, oriented by the view's gravity attribute. The constructor reads the gravity, then reuses
 * or builds one PaintDrawable per gravity value.
 */
package net.velrolia.ewallet.lib.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.shapes.RectShape
import android.util.AttributeSet
import android.util.LruCache
import android.view.Gravity
import android.view.View
import net.velrolia.ewallet.R
import app.ui.common.GradientShaderFactory
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

class ShadowView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
	companion object {
		/**
		 * Holds up to 10 drawables; the same Drawable instance becomes the background of every
		 * view with that gravity.
		 */
		private val shadowCache = LruCache<Int, Drawable>(10)
	}

	init {
		val a =
			context.obtainStyledAttributes(
				attrs,
				R.styleable.ShadowView,
				0,
				0
			)
		val gravity = a.run {
			try {
				// With no gravity set the shadow uses TOP.
				getInt(R.styleable.ShadowView_android_gravity, Gravity.TOP)
			} finally {
				// Recycling in finally returns the TypedArray even if reading the attribute fails.
				recycle()
			}
		}
		// Drawables are shared between views with the same gravity
		val cacheKey = 0x440000F8 + gravity

		var d = shadowCache[cacheKey]
		if (d == null) {
			// Keeps black's RGB and sets the alpha to 0x44.
			val colors = Color.BLACK and 0xffffff or 0x44000000
			val size = max(8, 2)
			val pd = PaintDrawable()
			d = pd
			pd.shape = RectShape()
			// Eight stops whose alpha rises as the cube of position: stop 3 gets (3/7)^3 ≈ 0.079
			// of 0x44, about 5.
			val shadowColors = IntArray(size) {
				val factor = 1f * it / (size - 1)
				val alpha = max(0f, min(1f, factor.pow(3)))
				Color.argb(
					(Color.alpha(colors) * alpha).toInt(),
					Color.red(colors),
					Color.green(colors),
					Color.blue(colors)
				)
			}
			// Start and end points of the gradient, picked by gravity
			pd.shaderFactory = GradientShaderFactory(
				if ((gravity and Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) 1f else 0f,
				if ((gravity and Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) 1f else 0f,
				if ((gravity and Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) 1f else 0f,
				if ((gravity and Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) 1f else 0f,
				shadowColors
			)
			shadowCache.put(cacheKey, d)
		}
		background = d
	}
}
