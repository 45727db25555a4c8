/*
 * Shows an animated loading image whose frames come from a drawable resource started in init, and
 * sizes it from two optional XML attributes. Both steps sit in their own try blocks that drop
 * exceptions, so a failure in one leaves the view inflated with the other still applied.
 */
package net.velrolia.ewallet.lib.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import app.util.ViewIds
import net.velrolia.ewallet.R

class BayarindLoading(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet) {

    /**
     * Assigned only when the background cast below succeeds; otherwise it stays uninitialized.
     */
    lateinit var animationDrawable: AnimationDrawable

    init {
        LayoutInflater.from(context).inflate(R.layout.view_bayarind_loading, this, true)
        try {
            findViewById<AppCompatImageView>(ViewIds.loading).setBackgroundResource(R.drawable.bayarind_loading_animation)
            // The cast succeeds only if the resource set just above inflates to an
            // AnimationDrawable.
            animationDrawable = findViewById<AppCompatImageView>(ViewIds.loading).background as AnimationDrawable
            animationDrawable.start()
        } catch (e: Exception){

        }

        try {
            context?.obtainStyledAttributes(attributeSet, R.styleable.BayarindLoading)?.let { a->
                val width = a.getInt(R.styleable.BayarindLoading_loadingWidth, 110)
                val height = a.getInt(R.styleable.BayarindLoading_loadingHeight, 110)
                // Recycled right after both values are read, before they are used.
                a.recycle()
                val params = LayoutParams(width, height)
                findViewById<AppCompatImageView>(ViewIds.loading).layoutParams = params
            }
        } catch (e: Exception){

        }
    }
}
