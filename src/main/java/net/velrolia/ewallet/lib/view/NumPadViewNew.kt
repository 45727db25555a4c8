/*
 * Wraps an inflated keypad layout as a custom view that turns taps on ten digit keys and a
 * backspace key into calls on one NumPadCallback. The constructor inflates the layout and wires
 * each key's click listener, and each listener forwards a fixed digit or a backspace to whichever
 * callback is set at the moment of the tap. The public setters restyle the keys after construction
 * by looking each key up by id again, and setFingerPrint only toggles the visibility of a separate
 * key.
 */
package net.velrolia.ewallet.lib.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import net.velrolia.ewallet.R
import app.util.getDrawableCompat

/**
 * Has only the two-argument constructor, so it is built from XML or with explicit attributes, and
 * the default style attribute is always 0.
 */
open class NumPadViewNew(context: Context, attrs: AttributeSet?) : RelativeLayout(context,
	attrs, 0) {

	/**
	 * Nullable; while it is null every key tap is dropped without effect.
	 */
	private var callback: NumPadCallback? = null

	/**
	 * Can be called at any time, including with null to stop delivery; the new value is used from
	 * the next tap on.
	 */
	fun setCallback(callback: NumPadCallback?) {
		this.callback = callback
	}

	init {
		// Inflating with attachToRoot true places the keys inside this view, which must happen
		// before the findViewById calls below can find them.
		LayoutInflater.from(getContext()).inflate(R.layout.view_numpadnew, this, true)
		findViewById<RelativeLayout>(R.id.vB1).setOnClickListener { onKey1Click(it) }
		findViewById<RelativeLayout>(R.id.vB2).setOnClickListener { onKey2Click(it) }
		findViewById<RelativeLayout>(R.id.vB3).setOnClickListener { onKey3Click(it) }
		findViewById<RelativeLayout>(R.id.vB4).setOnClickListener { onKey4Click(it) }
		findViewById<RelativeLayout>(R.id.vB5).setOnClickListener { onKey5Click(it) }
		findViewById<RelativeLayout>(R.id.vB6).setOnClickListener { onKey6Click(it) }
		findViewById<RelativeLayout>(R.id.vB7).setOnClickListener { onKey7Click(it) }
		findViewById<RelativeLayout>(R.id.vB8).setOnClickListener { onKey8Click(it) }
		findViewById<RelativeLayout>(R.id.vB9).setOnClickListener { onKey9Click(it) }
		findViewById<RelativeLayout>(R.id.vB0).setOnClickListener { onKey0Click(it) }
		findViewById<RelativeLayout>(R.id.vBackspace).setOnClickListener { onBackspaceClick(it) }
	}

	private fun onKey1Click(view: View) {
		// Each digit handler passes its digit as an Int, so the callback receives values 0 to 9
		// rather than characters.
		callback?.onDigit(1)
	}

	private fun onKey2Click(view: View) {
		callback?.onDigit(2)
	}


	private fun onBackspaceClick(view: View) {
		callback?.onBackspace()
	}

	private fun onKey3Click(view: View) {
		callback?.onDigit(3)
	}

	private fun onKey4Click(view: View) {
		callback?.onDigit(4)
	}

	private fun onKey5Click(view: View) {
		callback?.onDigit(5)
	}

	private fun onKey6Click(view: View) {
		callback?.onDigit(6)
	}

	private fun onKey7Click(view: View) {
		callback?.onDigit(7)
	}

	private fun onKey8Click(view: View) {
		callback?.onDigit(8)
	}

	private fun onKey9Click(view: View) {
		callback?.onDigit(9)
	}

	private fun onKey0Click(view: View) {
		callback?.onDigit(0)
	}
	/**
	 * Takes a drawable resource id and applies it to the ten digit keys only; the backspace and
	 * fingerprint keys keep their own backgrounds.
	 */
	fun setBackgroundKeyBoard(background:Int) {
		findViewById<RelativeLayout>(R.id.vB1).background=
			getDrawableCompat(context,background)
		findViewById<RelativeLayout>(R.id.vB2).background=
			getDrawableCompat(context,background)
		findViewById<RelativeLayout>(R.id.vB3).background=
			getDrawableCompat(context,background)
		findViewById<RelativeLayout>(R.id.vB4).background=
			getDrawableCompat(context,background)
		findViewById<RelativeLayout>(R.id.vB5).background=
			getDrawableCompat(context,background)
		findViewById<RelativeLayout>(R.id.vB6).background=
			getDrawableCompat(context,background)
		findViewById<RelativeLayout>(R.id.vB7).background=
			getDrawableCompat(context,background)
		findViewById<RelativeLayout>(R.id.vB8).background=
			getDrawableCompat(context,background)
		findViewById<RelativeLayout>(R.id.vB9).background=
			getDrawableCompat(context,background)
		findViewById<RelativeLayout>(R.id.vB0).background=
		getDrawableCompat(context,background)
	}
	fun setFingerPrint (show:Boolean){
     // Hiding uses INVISIBLE rather than GONE, so the key keeps its space and the other keys do
     // not shift.
     if (show){
		 findViewById<RelativeLayout>(R.id.vFinger).visibility=
			 View.VISIBLE
	 }else
		 findViewById<RelativeLayout>(R.id.vFinger).visibility=
			 View.INVISIBLE
	}
	/**
	 * Takes a color resource id, not a color value, and resolves it through ContextCompat for each
	 * of the ten digit labels; the backspace key's look is not changed.
	 */
	fun setTextColor(color:Int){
		findViewById<AppCompatTextView>(R.id.vTextB0).setTextColor(ContextCompat.getColor(context,color))
		findViewById<AppCompatTextView>(R.id.vTextB1).setTextColor(ContextCompat.getColor(context,color))
		findViewById<AppCompatTextView>(R.id.vTextB2).setTextColor(ContextCompat.getColor(context,color))
		findViewById<AppCompatTextView>(R.id.vTextB3).setTextColor(ContextCompat.getColor(context,color))
		findViewById<AppCompatTextView>(R.id.vTextB4).setTextColor(ContextCompat.getColor(context,color))
		findViewById<AppCompatTextView>(R.id.vTextB5).setTextColor(ContextCompat.getColor(context,color))
		findViewById<AppCompatTextView>(R.id.vTextB6).setTextColor(ContextCompat.getColor(context,color))
		findViewById<AppCompatTextView>(R.id.vTextB7).setTextColor(ContextCompat.getColor(context,color))
		findViewById<AppCompatTextView>(R.id.vTextB8).setTextColor(ContextCompat.getColor(context,color))
		findViewById<AppCompatTextView>(R.id.vTextB9).setTextColor(ContextCompat.getColor(context,color))
	}


	/**
	 * Overridden to do nothing, so calls to it leave the view's background as it is; key
	 * backgrounds are set through setBackgroundKeyBoard instead.
	 */
	override fun setBackgroundColor(color: Int) = Unit



	/**
	 * Implemented by the host to receive input; onBackspace carries no argument, so the host
	 * decides what to delete.
	 */
	interface NumPadCallback {
		fun onDigit(digit: Int)
		fun onBackspace()
	}
}
