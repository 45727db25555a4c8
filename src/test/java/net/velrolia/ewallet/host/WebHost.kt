package net.velrolia.ewallet.host

import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.SupportMapFragment
import org.json.JSONArray
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

// The host's part for links, web pages and the map: what the system, a page's script and a user's finger do.

/** A VIEW intent for the address, resolved through the manifest's filters and sent as the system sends a tapped link. */
fun AppHost.openLink(url: String) = apply {
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
    val target = app.packageManager.queryIntentActivities(intent, 0).firstOrNull { it.activityInfo.packageName == app.packageName }
        ?: error("no activity of the app takes $url")
    app.startActivity(intent.setClassName(app, target.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    settle()
}

/** The web view the current screen shows. */
fun AppHost.webView(): WebView {
    fun find(v: View): WebView? = if (v is WebView) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    return current?.window?.decorView?.let { find(it) } ?: error("no web view on ${current?.javaClass?.name}")
}

/** The page's script calls a bridge method: "method=[args as JSON]", on the bridge the screen added as "Bayarind". */
fun AppHost.callBridge(call: String) = apply {
    // the screen adds its bridge from a timer a second after it opens: the page's script waits for it as for a view
    val bridge = awaitShown { runCatching { shadowOf(webView()).getJavascriptInterface("Bayarind") }.getOrNull() } ?: error("the page has no bridge yet")
    val name = call.substringBefore('=')
    val args = JSONArray(call.substringAfter('=', "[]"))
    val method = bridge.javaClass.methods.first { it.name == name && it.parameterCount == args.length() }
    val values = method.parameterTypes.mapIndexed { i, t ->
        when (t) {
            java.lang.Double.TYPE -> args.getDouble(i)
            Integer.TYPE -> args.getInt(i)
            java.lang.Boolean.TYPE -> args.getBoolean(i)
            else -> args.get(i).toString()
        }
    }
    method.invoke(bridge, *values.toTypedArray())
    settle()
}

/**
 * The page goes to an address (relative to the page shown; a link or a form's submit): the request reaches its
 * server, then the web view reports the page it ends on starting, loading and finishing to the screen's clients.
 */
fun AppHost.openPage(address: String) = apply {
    val view = webView()
    val base = shadowOf(view).lastLoadedUrl ?: error("the web view has loaded nothing")
    // the server's answer may send the page on (a redirect): the web view reports where it ends
    val url = (URL(URL(base), address).openConnection() as HttpURLConnection).run { responseCode; disconnect(); this.url.toString() }
    view.loadUrl(url)
    shadowOf(view).webViewClient?.run {
        onPageStarted(view, url, null)
        onLoadResource(view, url)
        onPageFinished(view, url)
    }
    settle()
}

/** The user drags the map to a point; "lat,lng=address|city|postal code" also tells the geocoder what is there. */
fun AppHost.panMap(arg: String) = apply {
    val (lat, lng) = arg.substringBefore('=').split(',').map { it.trim().toDouble() }
    if ('=' in arg) {
        val parts = arg.substringAfter('=').split('|')
        HostGeocoder.places += Address(Locale("in", "ID")).apply {
            latitude = lat; longitude = lng
            setAddressLine(0, parts[0]); adminArea = parts.getOrNull(1); postalCode = parts.getOrNull(2)
        }
    }
    val activity = current as FragmentActivity
    val map = activity.supportFragmentManager.fragments.filterIsInstance<SupportMapFragment>().firstOrNull()
        ?: error("no map on ${activity.javaClass.name}")
    map.pan(lat, lng)
    settle()
}

/** The device's geocoder (a platform service with no data under the host): it knows the places the run names. */
@Implements(Geocoder::class)
class HostGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        places.filter { Math.abs(it.latitude - latitude) < 0.001 && Math.abs(it.longitude - longitude) < 0.001 }.take(maxResults)

    companion object {
        val places = mutableListOf<Address>()
    }
}

/** The hosts the app names besides its API, pointed at the stand-in backend (each setting's default is the code's address). */
fun pointWebSettings(base: String) {
    System.setProperty("ewallet.maps.url", "$base/web/maps")
    System.setProperty("ewallet.shop.url", "$base/web/shop")
    System.setProperty("ewallet.site.url", "$base/web/site")
    System.setProperty("ewallet.partner.url", base)
}

/** Types into the shown field whose hint is the given text: "hint=text" (fields without an id, as in a partner's widget). */
fun AppHost.typeByHint(arg: String) = apply {
    val hint = arg.substringBefore('=')
    fun find(v: View): android.widget.EditText? = if (v is android.widget.EditText && v.isShown && v.hint?.toString() == hint) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    val roots = org.robolectric.shadows.ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed().mapNotNull { it.window?.decorView } +
        listOfNotNull(current?.window?.decorView)
    (roots.firstNotNullOfOrNull { find(it) } ?: error("no field \"$hint\" on ${current?.javaClass?.name}")).setText(arg.substringAfter('='))
    settle(500)
}

/** The first shown view with this id under the root: list rows share their ids, a row's own button is found in the row that shows it. */
internal fun shownWithId(root: View, id: Int): View? = if (!root.isShown) null else if (root.id == id) root
    else (root as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { shownWithId(g.getChildAt(it), id) } }

/** Starts a screen with the intent's extras, as another part of the app would. */
fun AppHost.startScreen(intent: Intent) = apply {
    val app = RuntimeEnvironment.getApplication()
    app.startActivity(intent.setClassName(app, intent.component?.className ?: error("no screen named")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    settle()
}
