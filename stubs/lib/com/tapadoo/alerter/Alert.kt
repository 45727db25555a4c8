// Stand-in for com.tapadoo.alerter.Alert (Alerter library, not served by the registry): a banner view with a
// title, a text, an optional progress bar and buttons, removed from its parent after its duration.
package com.tapadoo.alerter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import net.velrolia.ewallet.R

class Alert(context: Context) : FrameLayout(context) {

    val buttons = ArrayList<Button>()
    private val background = ConstraintLayout(context).apply { id = R.id.flAlertBackground }
    private val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val titleView = TextView(context).apply { setTextColor(Color.WHITE) }
    private val textView = TextView(context).apply { setTextColor(Color.WHITE) }
    private val progress = ProgressBar(context).apply { visibility = GONE }
    private val buttonRow = LinearLayout(context)
    var duration: Long = 3000L
        private set

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP)
        background.setPadding(32, 32, 32, 32)
        content.addView(titleView)
        content.addView(textView)
        content.addView(progress)
        content.addView(buttonRow)
        background.addView(content, ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        addView(background, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setText(text: String) {
        textView.text = text
    }

    fun setAlertBackgroundColor(color: Int) {
        background.setBackgroundColor(color)
    }

    fun setEnableProgress(enable: Boolean) {
        progress.visibility = if (enable) VISIBLE else GONE
    }

    fun setProgressColorRes(colorRes: Int) {
        progress.indeterminateDrawable?.setTint(ContextCompat.getColor(context, colorRes))
    }

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        buttonRow.removeAllViews()
        buttons.forEach { (it.parent as? ViewGroup)?.removeView(it); buttonRow.addView(it) }
        postDelayed({ hide() }, duration)
    }

    /**
     * The banner leaves at once, with no exit animation, whereas Alerter slides it out before
     * removing it.
     */
    fun hide() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
