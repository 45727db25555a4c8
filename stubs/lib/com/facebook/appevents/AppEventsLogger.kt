// Stand-in for the Facebook SDK's app-event logger (a hosted analytics service): keeps the events it is
// given in memory and logs them, and sends nothing.
package com.facebook.appevents

import android.app.Application
import android.content.Context
import android.util.Log
import com.facebook.FacebookSdk

class AppEventsLogger private constructor() {

    fun logEvent(eventName: String) {
        events += eventName
        Log.d("AppEventsLogger", "event $eventName")
    }

    companion object {
        val events = mutableListOf<String>()

        @JvmStatic
        fun newLogger(context: Context): AppEventsLogger {
            FacebookSdk.attach(context)
            return AppEventsLogger()
        }

        @JvmStatic
        fun activateApp(application: Application?, applicationId: String?) {
            application?.let { FacebookSdk.attach(it) }
        }
    }
}
