// Part of the stand-in backend (StubBackend): web pages, images and deep-link targets, OneKlik registration, parking and the small screens.
// It also stands in for the hosts the app names besides its API (the shop and maps widgets, the wallet's site,
// the bank's OneKlik registration page and the bank behind the OneKlik partner widget), each under /web/.
package ewallet.backend

import com.google.gson.Gson
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class WebRoutes(private val b: StubBackend) {

    /** OneKlik accounts the bank registered, by member phone number (the wallet tab's list). */
    val oneKlikAccounts = b.main.oneKlik
    /** Saved shipping addresses, by member phone number. */
    val addresses = ConcurrentHashMap<String, MutableList<MutableMap<String, Any?>>>()
    private val registrations = ConcurrentHashMap<String, StubBackend.User>()
    private val bankTokens = ConcurrentHashMap<String, StubBackend.User>()

    fun oneKlik(user: StubBackend.User) = oneKlikAccounts[user.noHp].orEmpty()

    /** The bank registers a debit card for OneKlik: a new xcoId, the card shown masked, the bank's daily limit. */
    fun register(user: StubBackend.User, card: String): Map<String, Any?> {
        if (!card.matches(Regex("\\d{16}"))) throw StubBackend.Failure("120", "Nomor kartu tidak valid")
        val account = mapOf("xcoId" to "XCO" + UUID.randomUUID().toString().take(8).uppercase(),
            "credentialNumber" to card.take(4) + " **** **** " + card.takeLast(4), "maxLimit" to 5_000_000.0)
        oneKlikAccounts.getOrPut(user.noHp) { mutableListOf() } += account
        return account
    }

    private fun html(title: String, body: String) =
        StubBackend.Page("<!doctype html><html><head><title>$title</title></head><body><h1>$title</h1>$body</body></html>")

    private fun form(error: String) = html("Daftar OneKlik", "<p class='error'>$error</p><form action='submit'>" +
        "<input name='card' maxlength='16'><button>Daftar</button></form><a href='failed'>Batal</a>")

    private fun base(c: StubBackend.Call) = "http://" + c.exchange.requestHeaders.getFirst("Host")

    private fun query(c: StubBackend.Call, name: String) = c.exchange.requestURI.query.orEmpty().split('&')
        .firstOrNull { it.substringBefore('=') == name }?.substringAfter('=', "")

    private fun list(user: StubBackend.User) = addresses.getOrPut(user.noHp) { mutableListOf() }

    init {
        // --- the web pages the app opens in its web views
        b.page("/web/maps/?") { html("Cari lokasi", "<input id='q'><ul id='places'></ul>") }
        b.page("/web/shop/?") { html("Bayarind Shop", "<div id='merchants'></div>") }
        b.page("/web/site/?") { html("Memuat pesanan", "<p>Mohon tunggu</p>") }

        // --- OneKlik registration through the bank's web page: the app asks for the page, the page registers the card
        b.route("POST", "/b2c/account/oneklik/register", true) { c ->
            val id = UUID.randomUUID().toString().replace("-", "")
            registrations[id] = c.user!!
            mapOf("timestamp" to System.currentTimeMillis().toString(), "request_id" to id, "random_string" to id.take(8),
                "urlIn" to "${base(c)}/web/$id/oneklik/?lang=in", "urlEn" to "${base(c)}/web/$id/oneklik/?lang=en")
        }
        b.page("/web/([^/]+)/oneklik/?") { c ->
            registrations[c.params[0]] ?: return@page html("Sesi tidak ditemukan", "")
            form("")
        }
        // the form's submit: a good card is registered and the page goes on to the success page, else the form again
        b.page("/web/([^/]+)/oneklik/submit") { c ->
            val user = registrations[c.params[0]] ?: return@page html("Sesi tidak ditemukan", "")
            try {
                register(user, query(c, "card").orEmpty())
            } catch (f: StubBackend.Failure) {
                return@page form(f.message.orEmpty())
            }
            registrations.remove(c.params[0])
            StubBackend.Page("text/html", ByteArray(0), redirect = "success")
        }
        b.page("/web/([^/]+)/oneklik/success") { html("Pendaftaran berhasil", "") }
        b.page("/web/([^/]+)/oneklik/failed") { c -> registrations.remove(c.params[0]); html("Pendaftaran dibatalkan", "") }

        // --- OneKlik registration through the bank's partner widget: a bank token for the member, then the widget's call
        b.route("GET", "/b2c/auth/oneklik", true) { c ->
            val token = UUID.randomUUID().toString().replace("-", "")
            bankTokens[token] = c.user!!
            mapOf("access_token" to token, "token_type" to "Bearer", "expires_in" to 3600.0, "scope" to "oneklik")
        }
        b.page("/partner/oneklik/register", "POST") { c ->
            val user = bankTokens[c.exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")]
                ?: throw StubBackend.Failure("401", "Token tidak valid")
            if (b.key(c.str("phoneNumber") ?: "") != user.noHp) throw StubBackend.Failure("121", "Nomor HP tidak sesuai")
            val account = register(user, c.str("cardNumber").orEmpty())
            StubBackend.Page("application/json", Gson().toJson(mapOf("status" to true, "data" to account)).toByteArray())
        }

        // --- the address book
        b.route("GET", "/b2c/account/list/address", true) { c -> list(c.user!!) }
        b.route("POST", "/b2c/account/add/address", true) { c ->
            val all = list(c.user!!)
            val fields = listOf("namaAlamat", "alamat", "provinsi", "kodePos", "namaPenerima", "noTelponPenerima", "latitude", "longitude", "note")
            val address = fields.associateWith { c.str(it) }.toMutableMap<String, Any?>()
            address["id"] = ((all.maxOfOrNull { (it["id"] as String).toInt() } ?: 0) + 1).toString()
            address["fullAddress"] = listOf(c.str("note"), c.str("alamat"), c.str("provinsi")).filter { !it.isNullOrBlank() }.joinToString(", ")
            address["status"] = all.isEmpty()
            address["userPhone"] = c.user.noHp
            all += address
            fields.associateWith { address[it] }
        }
        b.route("GET", "/b2c/account/main/address/([^/]+)", true) { c ->
            val all = list(c.user!!)
            if (all.none { it["id"] == c.params[0] }) throw StubBackend.Failure("404", "Alamat tidak ditemukan")
            all.forEach { it["status"] = it["id"] == c.params[0] }
            all
        }
        b.route("DELETE", "/b2c/account/delete/address/([^/]+)", true) { c ->
            val all = list(c.user!!)
            if (!all.removeIf { it["id"] == c.params[0] }) throw StubBackend.Failure("404", "Alamat tidak ditemukan")
            all
        }
    }
}
