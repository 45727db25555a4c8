// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase, not served by the registry): a coach mark shown
// plainly as a dimmed full-screen overlay holding the custom view, without the focus cut-out or animations.
// showOnce ids are kept in SharedPreferences, so a coach mark with an id is shown only once.
package me.toptas.fancyshowcase

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import me.toptas.fancyshowcase.listener.OnViewInflateListener

class FancyShowCaseView private constructor(
    private val activity: Activity,
    private val focusView: View?,
    private val layoutRes: Int,
    private val inflateListener: OnViewInflateListener?,
    private val showOnceId: String?,
    val focusShape: FocusShape
) {
    private var overlay: FrameLayout? = null
    internal var dismissListener: (() -> Unit)? = null

    /** True when a showOnce id is set and this coach mark was shown before. */
    fun isShownBefore(): Boolean =
        showOnceId != null && prefs(activity).getBoolean(showOnceId, false)

    fun show() {
        if (isShownBefore() || overlay != null) {
            dismissListener?.invoke()
            return
        }
        showOnceId?.let { prefs(activity).edit().putBoolean(it, true).apply() }
        val root = activity.window.decorView as ViewGroup
        val frame = FrameLayout(activity)
        frame.setBackgroundColor(Color.parseColor("#B3000000"))
        frame.isClickable = true
        if (layoutRes != 0) {
            val custom = LayoutInflater.from(activity).inflate(layoutRes, frame, false)
            frame.addView(custom)
            inflateListener?.onViewInflated(custom)
        }
        root.addView(frame, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        overlay = frame
    }

    fun hide() {
        removeOverlay()
        dismissListener?.invoke()
    }

    internal fun removeOverlay() {
        overlay?.let { (it.parent as? ViewGroup)?.removeView(it) }
        overlay = null
    }

    class Builder(private val activity: Activity) {
        private var focusView: View? = null
        private var layoutRes = 0
        private var inflateListener: OnViewInflateListener? = null
        private var showOnceId: String? = null
        private var shape = FocusShape.CIRCLE

        fun focusOn(view: View) = apply { focusView = view }
        fun customView(layout: Int, listener: OnViewInflateListener?) = apply {
            layoutRes = layout
            inflateListener = listener
        }
        fun enableAutoTextPosition() = this
        fun showOnce(id: String) = apply { showOnceId = id }
        fun focusShape(focusShape: FocusShape) = apply { shape = focusShape }
        fun build() = FancyShowCaseView(activity, focusView, layoutRes, inflateListener, showOnceId, shape)
    }

    companion object {
        private fun prefs(context: Context) =
            context.getSharedPreferences("FancyShowCaseView", Context.MODE_PRIVATE)
    }
}
