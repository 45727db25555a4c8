/*
 * A callback that logs, then finishes its activity and every activity below it with the same
 * affinity.
 */
package app.ui

import timber.log.Timber

class CloseAppAction(val activity: LockScreenActivity) : Function0<Unit> {
    override fun invoke() {
        Timber.d("lock Close APp")
        activity.finishAffinity()
    }
}
