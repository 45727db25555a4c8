/*
 * Builds and shows a Tapadoo Alerter banner on an activity. Construction clears any alert already
 * on that activity and creates a fresh Alert. Calls to addButton and withDefaults then configure
 * it, and show() copies the title, text, colour, progress and a fixed duration onto it before
 * displaying it on the UI thread. show() reads the activity from Alerter's shared static weak
 * reference, so the activity it uses is the one from the builder constructed last.
 */
package app.payment.support

import android.app.Activity
import android.view.View
import android.widget.Button
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.tapadoo.alerter.Alert
import com.tapadoo.alerter.Alerter
import java.lang.ref.WeakReference
import net.velrolia.ewallet.R

class AlertBuilder(val activity: Activity, var title: String?, var message: String?) {

    /**
     * Colour resource id, turned into a colour only in show(); withDefaults() resets it to grey,
     * so set a custom colour after calling withDefaults().
     */
    var backgroundColorRes = R.color.grey
    var progressEnabled = false
    var progressColorRes = R.color.primary
    var alerter: Alerter

    init {
        if (activity == null) {
            throw IllegalArgumentException("Activity cannot be null!")
        } else {
            alerter = Alerter().apply {
                Alerter.clearCurrent(activity)
                Alerter.activityWeakReference = WeakReference(activity)
                alert = Alert(activity)
            }
        }
    }

    fun addButton(text: String, callback: View.OnClickListener): AlertBuilder {
        // When alerter.alert is null no button is added, but the builder is still returned for
        // chaining.
        alerter.alert?.let {
            val btn = Button(ContextThemeWrapper(it.context, R.style.AlertButton), null, R.style.AlertButton).apply {
                setText(text)
                setOnClickListener(callback)
            }
            it.buttons.add(btn)
            (it.findViewById<View>(R.id.flAlertBackground) as ConstraintLayout?)?.apply {
                // Each call halves the current bottom padding, so 32 px becomes 16 after one
                // button and 8 after two.
                setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom / 2)
            }
        }
        return this
    }

    fun withDefaults(): AlertBuilder {
        if (title == null) {
            title = "Process"
        }
        if (message == null) {
            message = "Process your request"
        }
        backgroundColorRes = R.color.grey
        progressEnabled = true
        return this
    }

    fun show() {
        alerter.alert?.setTitle(title ?: "")
        alerter.alert?.setText(message ?: "")
        // Alerter.activityWeakReference holds the activity weakly; once it is collected, the background colour and the
        // final UI-thread step are skipped.
        Alerter.activityWeakReference?.get()?.let {
            alerter.alert?.setAlertBackgroundColor(ContextCompat.getColor(it, backgroundColorRes))

        }
        if (progressEnabled) {
            alerter.alert?.setEnableProgress(progressEnabled)
            alerter.alert?.setProgressColorRes(progressColorRes)
        }
        // The duration is in milliseconds, so the alert stays for five seconds.
        alerter.alert?.setDuration(5000)
        Alerter.activityWeakReference?.get()?.runOnUiThread { alerter.show() }
    }


}
