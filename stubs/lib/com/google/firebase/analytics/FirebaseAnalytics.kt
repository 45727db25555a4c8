// Stand-in for Firebase Analytics (a hosted service; the version the registry serves lacks the screen-view
// names the code uses): keeps the events it is given in memory and logs them, and sends nothing.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    val events = mutableListOf<Pair<String, Bundle?>>()
    private val userProperties = mutableMapOf<String, String?>()
    private var userId: String? = null

    fun logEvent(name: String, params: Bundle?) {
        events += name to params
        Log.d("FirebaseAnalytics", "event $name $params")
    }

    fun setUserId(id: String?) {
        userId = id
    }

    fun setUserProperty(name: String, value: String?) {
        userProperties[name] = value
    }

    object Event {
        const val SCREEN_VIEW = "screen_view"
    }

    object Param {
        const val SCREEN_NAME = "screen_name"
        const val SCREEN_CLASS = "screen_class"
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
