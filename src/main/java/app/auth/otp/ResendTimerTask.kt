/*
 * A timer tick that reads the remaining seconds from OtpFragment on the timer's thread, then posts
 * a ResendCountdownTask to the main thread to update the UI.
 */
package app.auth.otp

import app.core.AppExecutors
import java.util.TimerTask

class ResendTimerTask(private val fragment: OtpFragment) : TimerTask() {

    override fun run() {
        val secondsLeft = fragment.resendDelay()
        AppExecutors.getInstance().mainThread.execute(
            ResendCountdownTask(
                fragment,
                secondsLeft
            )
        )
    }
}
