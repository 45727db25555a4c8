/*
 * Runs on the Timer thread and moves each countdown tick onto the main thread.
 */
package app.ui.dialog

import app.core.AppExecutors
import java.util.TimerTask

class RefreshTask(
    private val host: OtpDialog
) : TimerTask() {

    override fun run() {
        // remainingDelay is read when the timer fires, on the Timer thread.
        AppExecutors.get().mainThread.execute(ResendCountdown2(host, host.remainingDelay))
    }
}
