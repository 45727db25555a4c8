package net.velrolia.ewallet.host

import android.content.Intent
import java.net.HttpURLConnection
import java.net.URL

// The host's part for pages a payment goes through outside the app's own screens: a bank's card page, a provider's app.

/**
 * Step "cardpage": the card page the screen posted the card to (CCPaymentActivity's web view; the host's web view
 * loads no page) reaches its server, and the page's script answers through the screen's "Bayarind" bridge.
 */
fun AppHost.loadCardPage() = apply {
    val url = current?.intent?.getStringExtra("url") ?: error("${current?.javaClass?.name} was given no card page")
    val conn = URL(url).openConnection() as HttpURLConnection
    conn.requestMethod = "POST"
    conn.doOutput = true
    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    conn.outputStream.use { it.write(ByteArray(0)) }
    val html = conn.inputStream.readBytes().toString(Charsets.UTF_8)
    val call = Regex("Bayarind\\.(\\w+)\\((.*?)\\)").find(html) ?: error("the card page calls no bridge: $html")
    val args = Regex("'([^']*)'").findAll(call.groupValues[2]).joinToString(",", "[", "]") { "\"${it.groupValues[1]}\"" }
    callBridge("${call.groupValues[1]}=$args")
}

/**
 * Step "browse": the phone opens the last address the app sent out (an e-money provider's payment link, which its
 * app would open); the member pays there, and the page's server hears of it.
 */
fun AppHost.browse() = apply {
    val link = outside.lastOrNull { it.action == Intent.ACTION_VIEW && it.data?.scheme?.startsWith("http") == true }
        ?: error("the app sent out no web address")
    println("[browser] ${link.data}: " + URL(link.data.toString()).readText().replace(Regex("<[^>]+>"), " ").trim())
    settle(500)
}
