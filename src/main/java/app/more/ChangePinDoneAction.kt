package app.more

import net.velrolia.ewallet.ui.more.ChangePINActivity

/**
 * No-argument action that only returns through activity.onBackPressed().
 */
class ChangePinDoneAction(private val activity: ChangePINActivity) : () -> Unit {

  override fun invoke() {
    activity.onBackPressed()
  }

}
