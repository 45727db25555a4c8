/*
 * Ticks every second, storing the remaining milliseconds on the dialog and refreshing its timer
 * text; finishing resets its refresh state.
 */
package app.ui.dialog

import android.os.CountDownTimer

class ResendCountdown(val dialog: PaymentStatusDialog, millisInFuture: Long) :
    CountDownTimer(millisInFuture, 1_000) {
    override fun onTick(millisUntilFinished: Long) {
        dialog.remainingMillis = millisUntilFinished
        dialog.updateTimerText()
    }

    override fun onFinish() {
        dialog.resetRefreshState()
    }

}
