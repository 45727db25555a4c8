/*
 * Turns a number pad layout into callbacks: each of the ten digit buttons reports its digit and
 * the backspace image reports a delete. Listeners are installed once in init and read the callback
 * field at click time, so setCallback can be called before or after inflation and clicks with no
 * callback are ignored. The remaining methods restyle the pad: all digit buttons share one
 * background resource, the backspace image can be swapped, and the fingerprint image is shown or
 * hidden.
 */
package net.velrolia.ewallet.lib.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import app.util.ViewIds
import app.util.getDrawableCompat
import net.velrolia.ewallet.R

class NumPadView(context: Context, attributeSet: AttributeSet?) : RelativeLayout(context, attributeSet) {

    /**
     * Null until setCallback runs; each listener checks it with a safe call on every click.
     */
    private var callback: Callback? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    init {
        // Attached to this view before the lookups below, which find the buttons among its
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_numpad, this, true)

        findViewById<AppCompatButton>(ViewIds.vB1).setOnClickListener {
            callback?.onDigitClick(1)
        }
        findViewById<AppCompatButton>(ViewIds.vB2).setOnClickListener {
            callback?.onDigitClick(2)
        }
        findViewById<AppCompatButton>(ViewIds.vB3).setOnClickListener {
            callback?.onDigitClick(3)
        }
        findViewById<AppCompatButton>(ViewIds.vB4).setOnClickListener {
            callback?.onDigitClick(4)
        }
        findViewById<AppCompatButton>(ViewIds.vB5).setOnClickListener {
            callback?.onDigitClick(5)
        }
        findViewById<AppCompatButton>(ViewIds.vB6).setOnClickListener {
            callback?.onDigitClick(6)
        }
        findViewById<AppCompatButton>(ViewIds.vB7).setOnClickListener {
            callback?.onDigitClick(7)
        }
        findViewById<AppCompatButton>(ViewIds.vB8).setOnClickListener {
            callback?.onDigitClick(8)
        }
        findViewById<AppCompatButton>(ViewIds.vB9).setOnClickListener {
            callback?.onDigitClick(9)
        }
        findViewById<AppCompatButton>(ViewIds.vB0).setOnClickListener {
            callback?.onDigitClick(0)
        }
        // Backspace is an image, not a button, and the digit styling methods leave it untouched.
        findViewById<AppCompatImageView>(ViewIds.vBackspace).setOnClickListener {
            callback?.onBackspaceClick()
        }
    }

    /**
     * onDigitClick receives 0 to 9 as an Int, so callers build the entered number themselves.
     */
    interface Callback {
        fun onDigitClick(digit: Int)
        fun onBackspaceClick()
    }

    /**
     * Empty override, so any call to set a background color on this pad does nothing.
     */
    override fun setBackgroundColor(color: Int) {
    }

    fun setBackgroundKeyBoard(resource: Int) {
        // Runs with the view's context as receiver, so this inside the block is that context
        // passed to getDrawableCompat for each digit button.
        with(context) {
            findViewById<AppCompatButton>(ViewIds.vB1).background = getDrawableCompat(this, resource)
            findViewById<AppCompatButton>(ViewIds.vB2).background = getDrawableCompat(this, resource)
            findViewById<AppCompatButton>(ViewIds.vB3).background = getDrawableCompat(this, resource)
            findViewById<AppCompatButton>(ViewIds.vB4).background = getDrawableCompat(this, resource)
            findViewById<AppCompatButton>(ViewIds.vB5).background = getDrawableCompat(this, resource)
            findViewById<AppCompatButton>(ViewIds.vB6).background = getDrawableCompat(this, resource)
            findViewById<AppCompatButton>(ViewIds.vB7).background = getDrawableCompat(this, resource)
            findViewById<AppCompatButton>(ViewIds.vB8).background = getDrawableCompat(this, resource)
            findViewById<AppCompatButton>(ViewIds.vB9).background = getDrawableCompat(this, resource)
            findViewById<AppCompatButton>(ViewIds.vB0).background = getDrawableCompat(this, resource)
        }
    }

    /**
     * Changes only the backspace icon; its listener stays in place.
     */
    fun setImageDelete(resource: Int) {
        findViewById<AppCompatImageView>(ViewIds.vBackspace).setImageResource(resource)
    }

    fun setFingerPrint(enable: Boolean) {
        if (enable) {
            findViewById<AppCompatImageView>(ViewIds.vFinger).visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the fingerprint image's space, so the surrounding
            // layout does not shift when it is hidden. No listener is set on it here.
            findViewById<AppCompatImageView>(ViewIds.vFinger).visibility = View.INVISIBLE
        }
    }

}
