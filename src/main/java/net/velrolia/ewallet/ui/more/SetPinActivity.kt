/*
 * Shows a screen with two PinView fields on top of LockScreenActivity. onCreate clears the error
 * text, hides the progress bar and shows the body. It then focuses the first PIN field with the
 * keyboard open. After that it attaches focus listeners that hide the soft keyboard when either
 * field gains focus, and text watchers that each receive this activity. Back closes the screen
 * through finish.
 */
package net.velrolia.ewallet.ui.more

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.util.ViewIds
import app.util.hideSoftInputFromView
import app.util.showKeyboard
import app.ui.LockScreenActivity
import app.more.PinConfirmClearWatcher
import app.more.PinConfirmFocusWatcher
import com.chaos.view.PinView
import net.velrolia.ewallet.R

class SetPinActivity: LockScreenActivity() {
    /**
     * Both focus handlers act only when their field gains focus, hiding the soft keyboard, and do
     * nothing when focus is lost.
     */
    private fun onPinFocusChanged(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            v.hideSoftInputFromView()
        }
    }

    private fun onPinConfirmFocusChanged(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            v.hideSoftInputFromView()
        }
    }

    private fun onCancelClick(v: View) = finish()

    /**
     * Back only calls finish, so the base activity's back handling is not run.
     */
    override fun onBackPressed() = finish()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_pin)

        findViewById<TextView>(ViewIds.error).text = null
        findViewById<ProgressBar>(ViewIds.vProgress).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.vBody).visibility = View.VISIBLE
        // Focus is taken and the keyboard shown before the focus listeners below are attached, so
        // this first focus does not reach the handler that would hide the keyboard again.
        findViewById<PinView>(ViewIds.vPin).requestFocus()
        findViewById<PinView>(ViewIds.vPin).showKeyboard()

        findViewById<PinView>(ViewIds.vPin).onFocusChangeListener =
            View.OnFocusChangeListener(::onPinFocusChanged)
        findViewById<PinView>(ViewIds.vPinConfirm).onFocusChangeListener =
            View.OnFocusChangeListener(::onPinConfirmFocusChanged)
        findViewById<PinView>(ViewIds.vPin).addTextChangedListener(PinConfirmFocusWatcher(this))
        findViewById<PinView>(ViewIds.vPinConfirm).addTextChangedListener(PinConfirmClearWatcher(this))
        findViewById<AppCompatButton>(ViewIds.vBtnSetPin)
            .setOnClickListener { v -> onCancelClick(v) }
    }
}
