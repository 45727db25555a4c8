/*
 * Resets the amount field to "0" when a touch ends over its right-hand drawable, and returns false
 * so the field still handles the touch itself.
 */
package app.dashboard

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import app.util.ViewIds

class AmountClearTouchListener(private val fragment: WithdrawalFragment) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_UP) {
            try {
                // Hit zone: the field's left screen x plus its width minus the right drawable's
                // width, e.g. 40 + 600 - 48 = 592; a null view or drawable throws, which is only
                // printed.
                if (event.rawX >= (IntArray(2).also { fragment.view!!.findViewById<EditText>(ViewIds.vAmount).getLocationOnScreen(it) }[0] + fragment.view!!.findViewById<EditText>(ViewIds.vAmount).width - fragment.view!!.findViewById<EditText>(ViewIds.vAmount).compoundDrawables[2].bounds.width())) {
                    fragment.view!!.findViewById<EditText>(ViewIds.vAmount).setText("0")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return false
    }
}
