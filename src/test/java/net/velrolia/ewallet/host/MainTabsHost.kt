package net.velrolia.ewallet.host

import android.content.Context
import android.location.Location
import android.location.LocationManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The device's position (the home tab asks for one fix before it loads the flash sale and merchants). */
fun AppHost.locateDevice(latitude: Double = -6.2000, longitude: Double = 106.8166) = apply {
    val manager = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
    shadowOf(manager).setLocationEnabled(true)
    shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        time = System.currentTimeMillis()
    })
}

/** What a page's script does: calls a method of the JavaScript bridge the current screen's web view holds. */
fun AppHost.callBridge(bridge: String, method: String, vararg args: String) = apply {
    fun find(v: android.view.View): android.webkit.WebView? = v as? android.webkit.WebView
        ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
    val web = find(current!!.window.decorView) ?: error("no web view on ${current?.javaClass?.name}")
    val target = shadowOf(web).getJavascriptInterface(bridge) ?: error("no bridge $bridge")
    target.javaClass.methods.first { it.name == method && it.parameterCount == args.size }.apply { isAccessible = true }
        .invoke(target, *args)
    settle()
}
