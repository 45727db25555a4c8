package net.velrolia.ewallet.host

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import ewallet.backend.StubBackend
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * Plays the host's part for the start command and the tests: the stand-in backend on loopback, the app's
 * API address pointed at it, each activity the app starts built and resumed, and the screens it shows.
 */
class AppHost(val backend: StubBackend = StubBackend(), private val echo: Boolean = false) {

    private val app = RuntimeEnvironment.getApplication()
    private val stack = mutableListOf<ActivityController<out Activity>>()
    /** Who started each activity, and with what intent: a finished activity's result goes back to its caller. */
    private val callers = mutableMapOf<Activity, Pair<Activity, Intent>>()
    /** Activities paused when another came over them: the one on top again is resumed. */
    private val paused = mutableSetOf<ActivityController<out Activity>>()
    private var lastScreen = ""
    val screens = mutableListOf<String>()
    /** Intents the app sent outside itself (dialler, browser, store), newest last. */
    val outside = mutableListOf<Intent>()

    init {
        // the app keeps its API client for the whole JVM: each test of a class gets the backend on the same port
        System.setProperty("ewallet.api.url", backend.start(port).also { port = it.substringAfterLast(':').toInt() })
        System.setProperty("ewallet.faq.url", System.getProperty("ewallet.api.url") + "/web/faq")
        System.setProperty("ewallet.tnc.url", System.getProperty("ewallet.api.url") + "/web/tnc")
        System.setProperty("ewallet.order.url", System.getProperty("ewallet.api.url") + "/order-host")
        pointWebSettings(System.getProperty("ewallet.api.url"))
        listOf("ewallet.passstore.url", "ewallet.membership.url").forEach { System.setProperty(it, System.getProperty("ewallet.api.url")) }
        // FileProvider keeps its roots for the whole JVM, but each test of a class gets a files folder of its own
        androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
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
        val caller = current
        stack.lastOrNull { !it.get().isFinishing }?.let { it.pause(); paused += it }
        stack += Robolectric.buildActivity(cls, intent).setup()
        if (caller != null) callers[stack.last().get()] = caller to intent
    }

    /**
     * Runs the main looper (and its clock) while background calls finish, starting each activity the app asks for.
     * Past [millis], it runs on while the screen still changes (up to 2 s of the app's clock), so that what a busy
     * machine shows late gets its delayed bindings (a coach mark's texts and buttons) before the next step.
     */
    fun settle(millis: Long = 3000): AppHost {
        val end = System.currentTimeMillis() + millis
        var calm = 0
        var over = 0
        while (System.currentTimeMillis() < end || (calm < 5 && over++ < 20)) {
            val before = lastScreen
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            shadowOf(app).nextStartedActivity?.let { if (it.component != null) start(it) else outside += it }
            // a finished activity hands back its result and is destroyed (its dialogs go with it)
            stack.filter { it.get().isFinishing }.forEach { returnResult(it.get()); runCatching { it.pause().stop().destroy() } }
            stack.removeAll { it.get().isFinishing && it.get() != current }
            stack.lastOrNull { !it.get().isFinishing }?.let { if (paused.remove(it)) runCatching { it.resume() } }
            record()
            calm = if (lastScreen == before) calm + 1 else 0
            Thread.sleep(20)
        }
        return this
    }

    /** A finished activity that was started for a result hands its result to its caller (as the platform does). */
    private fun returnResult(done: Activity) {
        val (caller, asked) = callers.remove(done) ?: return
        val result = shadowOf(done)
        runCatching { shadowOf(caller).receiveResult(asked, result.resultCode, result.resultIntent) }
    }

    private var toasts = 0

    private fun record() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount()
            screens += "-- toast: ${ShadowToast.getTextOfLatestToast()}".also { if (echo) println(it + "\n") }
        }
        val screen = describe()
        if (screen != lastScreen) {
            lastScreen = screen
            screens += screen
            if (echo) println(screen + "\n")
        }
    }

    /** The shown dialogs of the current activity (a dialog left open under a started activity is not seen). */
    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing && ownerOf(it.context).let { a -> a == null || a == current } }

    private fun ownerOf(c: android.content.Context?): Activity? =
        c as? Activity ?: (c as? android.content.ContextWrapper)?.let { ownerOf(it.baseContext) }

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
        return awaitShown { roots().firstNotNullOfOrNull { shownWithId(it, id) } }
            ?: error("no shown view $idName on ${current?.javaClass?.name}")
    }

    private fun roots() = dialogs().reversed().mapNotNull { it.window?.decorView } + listOfNotNull(current?.window?.decorView)

    /** A busy machine may be slow: what is looked for gets up to 20 s of the app's running to show. */
    internal fun <T> awaitShown(find: () -> T?): T? {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            find()?.let { return it }
            if (System.currentTimeMillis() > end) return null
            settle(250)
        }
    }

    fun tap(idName: String) = apply { view(idName).performClick(); settle() }

    /** Taps the shown text: the nearest clickable view that holds it (itself, a row, a tab, a button) takes the click. */
    fun tapText(text: String) = apply {
        val label = awaitShown { roots().asSequence().mapNotNull { findText(it, text) }.firstOrNull() }
            ?: error("no shown text \"$text\" on ${current?.javaClass?.name}")
        var v: View? = label
        while (v != null && !v.isClickable) {
            val list = v.parent as? AdapterView<*>
            // a row of a list (a dialog's choices): the list takes the click for that row
            if (list != null) { val at = list.getPositionForView(v); list.performItemClick(v, at, list.getItemIdAtPosition(at)); settle(); return@apply }
            v = v.parent as? View
        }
        (v ?: label).performClick()
        settle()
    }

    internal fun findText(view: View, text: String): View? {
        if (!view.isShown) return null
        if (view is TextView && view.text?.toString()?.trim() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    fun type(idName: String, text: String) = apply { textField(view(idName)).text = text; settle(500) }

    /** Step "rotate": the phone turns, and the system makes the current screen again from its saved state. */
    fun rotate() = apply {
        val controller = controllerOf(current!!)
        val old = controller.get()
        controller.configurationChange(Configuration(old.resources.configuration).apply {
            orientation = if (orientation == Configuration.ORIENTATION_LANDSCAPE) Configuration.ORIENTATION_PORTRAIT else Configuration.ORIENTATION_LANDSCAPE
        }).visible()
        callers.remove(old)?.let { callers[controller.get()] = it }
        settle()
    }

    fun back() = apply { val d = dialogs().lastOrNull(); if (d != null) d.onBackPressed() else current?.onBackPressed(); settle() }

    /** Runs steps such as "type:etPhone=0812;tap:btnLogin;tap:=Top Up;back;wait" (tap:=text taps a shown text). */
    fun run(steps: String) = apply {
        steps.split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
            val arg = step.substringAfter(':', "")
            when (step.substringBefore(':')) {
                "tap" -> if (arg.startsWith("=")) tapText(arg.substring(1)) else tap(arg)
                "type" -> if (arg.startsWith("=")) typeByHint(arg.substring(1)) else type(arg.substringBefore('='), arg.substringAfter('='))
                "back" -> back()
                "rotate" -> rotate()
                "wait" -> settle(arg.toLongOrNull() ?: 3000)
                "pickqr" -> pickQr(arg)
                "va" -> payVirtualAccount(arg)
                "pick" -> pickContact(arg)
                "link" -> openLink(arg)
                "js" -> callBridge(arg)
                "page" -> openPage(arg)
                "cardpage" -> loadCardPage()
                "browse" -> browse()
                "map" -> panMap(arg)
                "photo" -> pickImage(arg)
                "web" -> page(arg)
                "sms" -> typeSms(arg)
                "background" -> background(arg.toLong())
                else -> if (!deviceStep(step.substringBefore(':'), arg)) error("unknown step $step (tap:id, tap:=text, type:id=text, back, rotate, wait[:ms], pickqr:text, va:amount, pick:contact, link:url, js:method(args), page, map, photo:camera|gallery, web:submit:form|bridge call, sms:id, background:ms, or a device step)")
            }
        }
    }

    fun close() = backend.stop()

    companion object {
        private var port = 0
    }
}
