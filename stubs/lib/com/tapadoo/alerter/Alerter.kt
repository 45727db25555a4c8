// Stand-in for com.tapadoo.alerter.Alerter (Alerter library, not served by the registry): holds one Alert and
// the activity it shows on; show() adds the alert on top of the activity's content, clearCurrent() removes it.
package com.tapadoo.alerter

import android.app.Activity
import android.view.ViewGroup
import java.lang.ref.WeakReference

class Alerter {

    var alert: Alert? = null

    /** Adds the alert to the activity's decor view (call on the UI thread). */
    fun show(): Alert? {
        val decor = activityWeakReference?.get()?.window?.decorView as? ViewGroup
        alert?.let { if (it.parent == null) decor?.addView(it) }
        return alert
    }

    companion object {
        var activityWeakReference: WeakReference<Activity>? = null

        fun clearCurrent(activity: Activity?) {
            val decor = activity?.window?.decorView as? ViewGroup ?: return
            for (i in decor.childCount - 1 downTo 0) {
                (decor.getChildAt(i) as? Alert)?.hide()
            }
        }
    }
}
