// Stand-in for com.sothree.slidinguppanel.SlidingUpPanelLayout (slidinguppanel 3.4.0 is served but built on the
// old support library, which cannot load beside AndroidX): a FrameLayout whose first child is the main content
// and whose second child is the panel, pinned to the bottom and shown unless the state is HIDDEN; no dragging.
package com.sothree.slidinguppanel

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

class SlidingUpPanelLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    enum class PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    private var state: PanelState = PanelState.COLLAPSED

    var panelState: PanelState
        get() = state
        set(value) {
            state = value
            applyState()
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (childCount > 1) {
            val panel = getChildAt(1)
            (panel.layoutParams as? LayoutParams)?.let {
                it.gravity = Gravity.BOTTOM
                panel.layoutParams = it
            }
        }
        applyState()
    }

    private fun applyState() {
        if (childCount > 1) {
            getChildAt(1).visibility = if (state == PanelState.HIDDEN) View.GONE else View.VISIBLE
        }
    }
}
