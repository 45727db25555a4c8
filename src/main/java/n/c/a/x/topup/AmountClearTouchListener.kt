/*
 * Treats a finger lift near the right end of the amount field as a tap on its end drawable and
 * resets the amount to "0". onTouch always returns false, so the field still handles the touch.
 */
package n.c.a.x.topup

import android.view.MotionEvent
import android.view.View
import app.util.ViewIds
import com.google.android.material.textfield.TextInputEditText
import timber.log.Timber

class AmountClearTouchListener(private val fragment: TopUpBcaFragment) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            try {
                // Only builds a debug string from the touch x and the field's right edge minus the
                // icon width. It does not affect the test below.
                val clearButtonStart = "" + event.rawX + ':' + (fragment.requireView().findViewById<TextInputEditText>(ViewIds.txvAmount).right -
                        fragment.requireView().findViewById<TextInputEditText>(ViewIds.txvAmount).compoundDrawables[2].bounds.width())
                Timber.d(clearButtonStart)
                // Screen left plus width gives the field's right edge. Subtracting the icon width
                // gives where the icon starts, e.g. 40 + 600 − 48 = 592, so rawX 600 clears.
                if (event.rawX >= (IntArray(2).also { fragment.requireView().findViewById<TextInputEditText>(ViewIds.txvAmount).getLocationOnScreen(it) }[0] + fragment.requireView().findViewById<TextInputEditText>(ViewIds.txvAmount).width -
                                fragment.requireView().findViewById<TextInputEditText>(ViewIds.txvAmount).compoundDrawables[2].bounds.width())) {
                    /* Clear button was clicked */
                    fragment.requireView().findViewById<TextInputEditText>(ViewIds.txvAmount).setText("0")
                } else {
                    Timber.d("ELSE")
                }
            } catch (e: Exception) {
                // If no end drawable is set, compoundDrawables[2] is null and reading its bounds
                // throws. The exception is only printed.
                e.printStackTrace()
            }
        }
        return false
    }

}
