// Stand-in for the Facebook SDK's set-up calls (a hosted analytics service; the real SDK needs its servers and
// its init provider, which the Robolectric host does not run before the application): holds the settings the app
// gives it and, as the SDK's provider would, the running application's context.
package com.facebook

import android.content.Context

object FacebookSdk {
    private var context: Context? = null
    private val loggingBehaviors = mutableSetOf<LoggingBehavior>()
    private var debugEnabled = false
    private var autoLogAppEvents = false
    private var advertiserIdCollection = false

    @JvmStatic
    fun setIsDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    @JvmStatic
    fun addLoggingBehavior(behavior: LoggingBehavior) {
        loggingBehaviors += behavior
    }

    @JvmStatic
    fun setAutoLogAppEventsEnabled(enabled: Boolean) {
        autoLogAppEvents = enabled
    }

    @JvmStatic
    fun setAdvertiserIDCollectionEnabled(enabled: Boolean) {
        advertiserIdCollection = enabled
    }

    /** The running application's context (the SDK's init provider would have handed it in). */
    @JvmStatic
    fun getApplicationContext(): Context? = context ?: runCatching {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
    }.getOrNull()

    @JvmStatic
    fun getApplicationId(): String? = null

    internal fun attach(ctx: Context) {
        if (context == null) context = ctx.applicationContext
    }
}
