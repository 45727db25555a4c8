package net.velrolia.ewallet.host

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.SystemClock
import android.provider.ContactsContract
import android.view.MotionEvent
import android.widget.TextView
import ewallet.backend.StubBackend
import net.velrolia.ewallet.StartApp
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.WeakHashMap

/**
 * The host's part for the money jobs: the bank that pays into a virtual account, the phone book
 * (the platform's contacts provider) and the phone's contacts app that answers a contact pick.
 */

/** Step "va:<virtual account>=<amount>": a bank pays the amount into the virtual account. */
fun AppHost.payVirtualAccount(arg: String) = apply {
    val va = arg.substringBefore('=')
    val amount = arg.substringAfter('=').toDouble()
    try {
        println("[bank] paid $amount into virtual account $va: ${backend.money.payVirtualAccount(va, amount)}")
    } catch (f: StubBackend.Failure) {
        println("[bank] refused $amount into virtual account $va: ${f.message}")
    }
    settle(500)
}

/** Puts a contact in the phone book that the app reads through the contacts provider. */
fun AppHost.addContact(name: String, phone: String) = apply {
    books.getOrPut(this) {
        Robolectric.buildContentProvider(PhoneBook::class.java).create(ContactsContract.AUTHORITY).get()
    }.contacts += name to phone
}

/**
 * Step "pick:<field id>=<contact name>": touches the contact icon at the end of the field; the
 * phone's contacts app answers the pick with that contact.
 */
fun AppHost.pickContact(arg: String) = apply {
    val field = view(arg.substringBefore('=')) as TextView
    val icon = field.compoundDrawables[2] ?: error("${arg.substringBefore('=')} shows no contact icon")
    val x = field.right - icon.bounds.width() / 2f
    val now = SystemClock.uptimeMillis()
    field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1f, 0))
    field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1f, 0))
    val activity: Activity = current ?: error("no activity")
    val asked = shadowOf(activity).nextStartedActivityForResult
    if (asked != null && asked.intent.action == Intent.ACTION_PICK) {
        val name = arg.substringAfter('=')
        val index = books[this]?.contacts?.indexOfFirst { it.first == name } ?: -1
        require(index >= 0) { "no contact named $name in the phone book" }
        val uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, (index + 1).toString())
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(uri))
    }
    settle()
}

private val books = WeakHashMap<AppHost, PhoneBook>()

/** The phone book: contacts with one number each; contact ids are their place in the list, from 1. */
class PhoneBook : ContentProvider() {
    val contacts = mutableListOf<Pair<String, String>>()

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val columns = projection ?: arrayOf(ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER,
            ContactsContract.CommonDataKinds.Phone.NUMBER)
        val byId = uri.lastPathSegment?.toIntOrNull()
            ?: selection?.substringAfter("=", "")?.trim()?.toIntOrNull()
        var rows = contacts.mapIndexed { i, c -> i + 1 to c }.filter { byId == null || it.first == byId }
        if (sort != null) rows = rows.sortedBy { it.second.first }
        val cursor = MatrixCursor(columns)
        rows.forEach { (id, c) ->
            cursor.addRow(columns.map { col ->
                when (col) {
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME -> c.first
                    ContactsContract.CommonDataKinds.Phone.NUMBER -> c.second
                    ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER -> "1"
                    else -> id.toString()
                }
            })
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

/**
 * The demo member (Rp250.000) logged in from the launcher, on the main screen. [prepare] sets what the backend
 * holds for the member before the login; [toLogin] are the steps that bring the login form (the boarding's Skip,
 * or a link tapped while logged out); [passFirstRun] also passes the first-run coach marks and offers.
 */
fun AppHost.loginDemo(passFirstRun: Boolean = false, toLogin: String = "tap:vBtnSkip", prepare: StubBackend.User.() -> Unit = {}): StubBackend.User {
    val me = backend.addUser(StartApp.DEMO_PHONE, "Demo User", StartApp.DEMO_PASSWORD, StartApp.DEMO_PIN, 250_000.0).apply(prepare)
    launch(StartApp.SPLASH).run("$toLogin;type:vIPhone=${StartApp.DEMO_PHONE};type:vIPassword=${StartApp.DEMO_PASSWORD};tap:vBtnLogin")
    if (passFirstRun) run("tap:btn_dismiss;tap:btn_dismiss;tap:vNo;tap:btnOk")
    return me
}

/** The transaction types of a member's history, oldest first. */
fun StubBackend.User.historyTypes() = history.map { it.get("transactionType").asString }

/** Whether a screen since the start showed the text (an alert that hides itself by the end of a step). */
fun AppHost.shown(text: String) = screens.any { it.contains(text) }

/** Fails, printing the screen, unless the current screen shows the text. */
fun AppHost.shows(text: String) = org.junit.Assert.assertTrue(describe(), describe().contains(text))
