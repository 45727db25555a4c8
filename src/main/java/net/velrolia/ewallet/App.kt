/*
 * Application class that installs MultiDex, turns on the analytics SDK's automatic event logging
 * and locks the session once the whole app has stayed in the background for five minutes.
 * ProcessLifecycleOwner reports the process going to the background (ON_STOP) or the foreground
 * (ON_START), and these start and cancel one shared IdleLockTimer; if it runs out, SessionManager
 * is set locked. It also registers RestoredDialogCloser for every activity. The companion exposes
 * the running instance once onCreate has set appInstance.
 */
package net.velrolia.ewallet

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsLogger
import timber.log.Timber
import app.core.SessionManager

class App : MultiDexApplication(), LifecycleObserver {

    /**
     * 300000 ms is five minutes; the 1000 ms ticks only log the seconds left.
     */
    private val idleTimer: CountDownTimer =
        IdleLockTimer(300000)

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        // ProcessLifecycleOwner sends ON_STOP only when no activity of the app is visible any
        // more, after a short delay, not on each move between screens.
        idleTimer.start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        // Coming back before the timer finishes cancels it, so the lock is set only after one
        // unbroken background period; a lock already set is not cleared here.
        idleTimer.cancel()
    }


    override fun onCreate() {
        super.onCreate()
        // Must come before any read of App.context or App.instance, whose lazy values would
        // otherwise be fixed to a bare App.
        appInstance = this

        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        FacebookSdk.setAutoLogAppEventsEnabled(true)
        AppEventsLogger.activateApp(FacebookSdk.getApplicationContext() as Application, FacebookSdk.getApplicationId())
        FacebookSdk.setAdvertiserIDCollectionEnabled(true)

        // Without this registration the ON_STOP and ON_START handlers above never receive
        // process-wide events.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        registerActivityLifecycleCallbacks(RestoredDialogCloser)
    }

    /**
     * A dialog keeps its caller's callbacks and data in fields that are not saved, so one that the system makes
     * again (the phone turned, the process restored) closes at once, and its screen offers it anew.
     */
    private object RestoredDialogCloser : FragmentManager.FragmentLifecycleCallbacks(), ActivityLifecycleCallbacks {
        override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
            // savedInstanceState is non-null only when the system is recreating the fragment, so
            // dialogs opened afresh stay open; showsDialog leaves out dialog fragments used as
            // plain embedded fragments.
            if (f is DialogFragment && f.showsDialog && savedInstanceState != null) f.dismiss()
        }

        /**
         * Passing true makes the callbacks cover child fragments nested inside this activity's
         * fragments as well.
         */
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            (activity as? FragmentActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(this, true)
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    private class IdleLockTimer(millisInFuture: Long) : CountDownTimer(millisInFuture, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            Timber.d("lock countDownTimerIdle" + millisUntilFinished / 1000)
        }

        override fun onFinish() {
            // Marks the session locked; nothing in this class unlocks it.
            SessionManager.instance.setLock(true)
            Timber.d("lock onFinish" + SessionManager.instance.isLock())
        }
    }
    companion object {
        var appInstance: App? = null


        /**
         * The lazy value is fixed on first access: the running application once onCreate has set
         * appInstance, else a bare App.
         */
        val context: App by lazy { appInstance ?: instance }
        val instance: App by lazy { appInstance ?: App() }
    }
}
