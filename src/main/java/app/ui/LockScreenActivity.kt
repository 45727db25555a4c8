/*
 * Base for screens that ask for the PIN again on resume when the session is locked. An inactivity
 * timer restarts on touches and on resume, and is cancelled on pause. onResume also applies the
 * stored language, saving the device language the first time.
 */
package app.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.os.PersistableBundle
import android.view.MotionEvent
import app.core.SessionManager
import app.ui.dialog.PinDialog2
import app.util.setAppLocale
import net.velrolia.ewallet.R
import timber.log.Timber

@SuppressLint("Registered")
abstract class LockScreenActivity : BaseActivity() {
    /**
     * Counts down 300000 ms (five minutes) in one-second ticks. Its tick and finish handlers do
     * nothing here.
     */
    var lockTimer: CountDownTimer = InactivityTimer(300000)

    class InactivityTimer(millis: Long) : CountDownTimer(millis, 1000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {

        }


    }

    fun resetLockTimer() {
        lockTimer.cancel()
        lockTimer.start()
    }

    /**
     * Runs for every touch before child views get it, so any interaction restarts the countdown.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        resetLockTimer()
        return super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        resetLockTimer()
        return super.onTouchEvent(event)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
    }

    override fun onCreate(bundle: Bundle?, persistableBundle: PersistableBundle?) {
        super.onCreate(bundle, persistableBundle)
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("onDestroy")
    }

    override fun onPause() {
        super.onPause()
        // The flag is cleared on every pause, so onResume shows the PIN only if the flag is set
        // again in between.
        SessionManager.instance.isLock = false
        lockTimer.cancel()
    }

    override fun onResume() {
        super.onResume()
        Timber.d("lock onResume${SessionManager.instance.isLock}")
        // The PIN dialog shows only when the session is locked and the LOCK_SCREEN preference is
        // false or absent. CloseAppAction is passed as its close callback.
        if (SessionManager.instance.isLock && !SessionManager.instance?.prefs?.getBoolean("LOCK_SCREEN",false)!!) {
            PinDialog2.show(
                supportFragmentManager, NoOpStringCallback,
                CloseAppAction(this),
                false
            )
        } else {
            resetLockTimer()
        }


        //Set language
        var lang = SessionManager.instance.language
        // An empty stored language falls back to the device locale's language, which is then saved
        // for later resumes.
        if (lang.isEmpty()) {
            lang = applicationContext.resources.configuration.locale.language
            SessionManager.instance.language = lang
        }
        Timber.d("language $lang")
        setAppLocale(this, lang)

    }

}
