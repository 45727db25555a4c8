package net.velrolia.ewallet.host

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Types the code of the last SMS the stand-in backend sent, as a user reading the SMS would. */
fun AppHost.typeSms(idName: String) = type(idName, backend.lastOtp ?: error("no SMS sent yet"))

/**
 * Puts the app in the background for [millis] on the looper's clock: the current activity is paused and
 * stopped and the process lifecycle (which the host drives) reaches ON_STOP; the clock runs on; then ON_START
 * and the activity comes back.
 */
fun AppHost.background(millis: Long) = apply {
    val controller = controllerOf(current ?: error("no activity"))
    val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
    // lifecycle-process's start-up provider does not run under the host: the app is in the foreground
    if (!process.currentState.isAtLeast(Lifecycle.State.STARTED)) process.handleLifecycleEvent(Lifecycle.Event.ON_START)
    controller.pause().stop()
    process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS)
    process.handleLifecycleEvent(Lifecycle.Event.ON_START)
    controller.restart().resume()
    settle()
}
