/*
 * Counts down from the given milliseconds, posting whole seconds left to the session countdown
 * each second and 0 at the end.
 */
package app.core

import android.os.CountDownTimer

class SessionTimer(private val session: SessionManager, timerMs: Long) : CountDownTimer(timerMs, 1000) {

    override fun onFinish() {
        session.countdownLiveData.postValue(0L)
        cancel()
    }

    override fun onTick(millisUntilFinished: Long) {
        session.countdownLiveData.postValue(millisUntilFinished / 1000)
    }
}
