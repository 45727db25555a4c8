package net.velrolia.ewallet.host

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import ewallet.backend.StubBackend
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Plays the host's part for the start command and the tests: the stand-in backend on loopback, the app's
 * API address pointed at it, each activity the app starts built and resumed, and the screens it shows.
 */
class AppHost(val backend: StubBackend = StubBackend(), private val echo: Boolean = false) {

    private val app = RuntimeEnvironment.getApplication()
    private val stack = mutableListOf<ActivityController<out Activity>>()
    private var lastScreen = ""
    val screens = mutableListOf<String>()

    init {
        System.setProperty("ewallet.api.url", backend.start())
        // the user allows what the app asks for
        val asked = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*asked.orEmpty())
    }

    val current: Activity? get() = stack.lastOrNull { !it.get().isFinishing }?.get()

    fun controllerOf(activity: Activity) = stack.first { it.get() === activity }

    fun launch(className: String): AppHost {
        start(Intent().setClassName(app, className))
        return settle()
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        stack += Robolectric.buildActivity(cls, intent).setup()
    }

    /** Runs the main looper (and its clock) while background calls finish, starting each activity the app asks for. */
    fun settle(millis: Long = 3000): AppHost {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            shadowOf(app).nextStartedActivity?.let { if (it.component != null) start(it) }
            stack.removeAll { it.get().isFinishing && it.get() != current }
            record()
            Thread.sleep(20)
        }
        return this
    }

    private fun record() {
        val screen = describe()
        if (screen != lastScreen) {
            lastScreen = screen
            screens += screen
            if (echo) println(screen + "\n")
        }
    }

    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /** The current activity's class and what a user sees: each shown text, with its view id's name. */
    fun describe(): String {
        val activity = current ?: return "(no activity)"
        val lines = mutableListOf("== ${activity.javaClass.name}")
        texts(activity.window.decorView, lines)
        dialogs().forEach { d -> lines += "-- dialog"; d.window?.let { texts(it.decorView, lines) } }
        return lines.joinToString("\n")
    }

    private fun texts(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView) {
            val text = view.text?.toString().orEmpty()
            val shown = if (text.isEmpty() && view is EditText) "[${view.hint ?: ""}]" else text
            if (shown.isNotBlank()) out += "  " + shown.replace('\n', ' ') + (idName(view)?.let { "  ($it)" } ?: "")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }

    private fun idName(view: View) =
        if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null

    /** Finds a shown view by its id name, in the dialogs first, then in the current activity. */
    fun view(idName: String): View {
        val id = app.resources.getIdentifier(idName, "id", app.packageName)
        require(id != 0) { "no view id named $idName" }
        val roots = dialogs().reversed().mapNotNull { it.window?.decorView } + listOfNotNull(current?.window?.decorView)
        return roots.mapNotNull { it.findViewById<View>(id) }.firstOrNull { it.isShown }
            ?: error("no shown view $idName on ${current?.javaClass?.name}")
    }

    fun tap(idName: String) = apply { view(idName).performClick(); settle() }

    /** Taps the shown text: the nearest clickable view that holds it (itself, a row, a tab, a button) takes the click. */
    fun tapText(text: String) = apply {
        val roots = dialogs().reversed().mapNotNull { it.window?.decorView } + listOfNotNull(current?.window?.decorView)
        val label = roots.asSequence().mapNotNull { findText(it, text) }.firstOrNull()
            ?: error("no shown text \"$text\" on ${current?.javaClass?.name}")
        var v: View? = label
        while (v != null && !v.isClickable) v = v.parent as? View
        (v ?: label).performClick()
        settle()
    }

    private fun findText(view: View, text: String): View? {
        if (!view.isShown) return null
        if (view is TextView && view.text?.toString()?.trim() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    fun type(idName: String, text: String) = apply { (view(idName) as TextView).text = text; settle(500) }

    fun back() = apply { val d = dialogs().lastOrNull(); if (d != null) d.onBackPressed() else current?.onBackPressed(); settle() }

    /** Runs steps such as "type:etPhone=0812;tap:btnLogin;tap:=Top Up;back;wait" (tap:=text taps a shown text). */
    fun run(steps: String) = apply {
        steps.split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
            val arg = step.substringAfter(':', "")
            when (step.substringBefore(':')) {
                "tap" -> if (arg.startsWith("=")) tapText(arg.substring(1)) else tap(arg)
                "type" -> type(arg.substringBefore('='), arg.substringAfter('='))
                "back" -> back()
                "wait" -> settle(arg.toLongOrNull() ?: 3000)
                "sms" -> typeSms(arg)
                "background" -> background(arg.toLong())
                else -> error("unknown step $step (tap:id, tap:=text, type:id=text, back, wait[:ms], sms:id, background:ms)")
            }
        }
    }

    fun close() = backend.stop()
}
