/*
 * Timer task that computes the remaining resend delay on the timer thread and passes it to a
 * ResendCountdownTask on the main thread.
 */
package app.forgetpassword

import app.core.AppExecutors
import java.util.TimerTask

class OtpCountdownTask(
  private val fragment: ForgotPasswordOtpFragment
) : TimerTask() {

  override fun run() {

    val delay = fragment.computeResendDelay()

    AppExecutors.getInstance().mainThread
      .execute(
        ResendCountdownTask(
          fragment,
          delay
        )
      )
  }

}
