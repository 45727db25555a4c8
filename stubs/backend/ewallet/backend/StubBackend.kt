// Stand-in for the wallet's backend server (no real server can be had here): one small HTTP server on
// loopback, state in memory. It speaks the app's JSON contract (ApiWrapper: status, error, data), checks the
// headers the app's ApiClient signs with, keeps users and their keys, checks passwords and PINs as the app
// sends them, issues OTPs (the "SMS" is printed and kept for tests), and moves balances.
package ewallet.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class StubBackend {

    class User(
        val noHp: String,
        var name: String,
        var passwordHash: String,   // sha256Hex(password), as the app hashes it before salting
        var pinHash: String? = null, // sha256Hex(pin)
        var email: String? = null,
        var gender: String? = null,
        var status: String = "REGISTERED",
        var balance: Double = 0.0,
        var deviceId: String? = null,
        var accessKey: String? = null,
        var secretKey: String? = null
    ) {
        var address: Map<String, String?>? = null
        var birthplace: String? = null
        var birthdate: String? = null
        val history = mutableListOf<JsonObject>()
        val banks = mutableListOf<Map<String, Any?>>()
        val withdrawals = mutableListOf<Map<String, Any?>>()
        /** BCA OneKlik accounts linked to the wallet (xcoId, credentialNumber, maxLimit). */
    }

    class Failure(val code: String, message: String) : Exception(message)

    /** Thrown by a route that does not answer this request (another area's kind): the next matching route answers. */
    object Pass : RuntimeException()

    /** What a route answers when it serves a file (an image, a web page) instead of the JSON contract. */
    class Raw(val type: String, val bytes: ByteArray)

    class Call(val exchange: HttpExchange, val params: List<String>, val body: String, val user: User?, val bytes: ByteArray = ByteArray(0)) {
        val json: JsonObject by lazy { if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject }
        fun str(name: String) = json.get(name)?.takeIf { !it.isJsonNull }?.asString
    }

    private class Route(val method: String, val pattern: Regex, val signed: Boolean, val handle: (Call) -> Any?, val keyed: Boolean = true)

    /** A reply outside the JSON contract: a web page or an image, fetched as a browser fetches it (no key headers). */
    class Page(val type: String, val bytes: ByteArray, val redirect: String? = null) {
        constructor(html: String) : this("text/html; charset=utf-8", html.toByteArray(Charsets.UTF_8))
    }

    val users = ConcurrentHashMap<String, User>()
    val otps = ConcurrentHashMap<String, String>()
    /** The code of the last SMS sent, which the start command's sms step types. */
    @Volatile var lastOtp: String? = null
    /** The version the app-version check reports; the app offers an update above 118. */
    @Volatile var appVersion = 118
    @Volatile var mandatoryUpdate = false

    private val gson = Gson()
    private val routes = mutableListOf<Route>()
    private var server: HttpServer? = null

    init {
        // --- public (guest) calls: key and time headers only
        route("GET", "/auth/version/([^/]+)", false) { c ->
            mapOf("id" to 1, "appVersion" to appVersion, "mandatory" to mandatoryUpdate, "needUpdate" to (appVersion > 118),
                "description" to "", "os" to c.params[0], "createDate" to 0.0, "downloadLink" to "")
        }
        route("GET", "/auth/otp/([^/]+)", false) { c ->
            val otp = (100000 + (Math.random() * 900000).toInt()).toString()
            otps[key(c.params[0])] = otp
            lastOtp = otp
            println("[stub backend] SMS to ${c.params[0]}: your OTP is $otp")
            "OTP sent"
        }
        route("POST", "/auth/otp/([^/]+)", false) { c ->
            if (otps[key(c.params[0])] == null || otps[key(c.params[0])] != c.str("otp")) throw Failure("906", "Kode OTP salah")
            otps.remove(key(c.params[0]))
            referenceFor(c.params[0])
        }
        route("POST", "/auth/login", false) { c ->
            val user = users[key(c.str("username") ?: "")] ?: throw Failure("101", "Nomor HP belum terdaftar")
            if (c.str("password") != sha256Hex((c.str("deviceId") ?: "") + c.str("username") + user.passwordHash))
                throw Failure("102", "Nomor HP atau kata sandi salah")
            user.deviceId = c.str("deviceId")
            user.accessKey = UUID.randomUUID().toString().replace("-", "")
            user.secretKey = UUID.randomUUID().toString().replace("-", "")
            mapOf("accessKey" to user.accessKey, "secretKey" to user.secretKey, "pinStatus" to (user.pinHash != null), "needOtp" to false)
        }
        route("GET", "/account/([^/]+)", false) { c ->
            val user = users[key(c.params[0])] ?: throw Failure("101", "Nomor HP belum terdaftar")
            mapOf("noHp" to "0" + user.noHp, "name" to user.name, "email" to user.email, "status" to user.status)
        }
        route("POST", "/account/register", false) { c ->
            val noHp = key(c.str("noHp") ?: throw Failure("100", "noHp"))
            if (users.containsKey(noHp)) throw Failure("103", "Nomor HP sudah terdaftar")
            if (c.str("otpReferenceId") != referenceFor(noHp)) throw Failure("104", "Kode OTP salah")
            // the app sends sha256Hex(password) on sign-up, so later logins can salt it
            val user = User(noHp, c.str("name") ?: "", c.str("password") ?: "", gender = c.str("gender"), deviceId = c.str("deviceId"))
            user.accessKey = UUID.randomUUID().toString().replace("-", "")
            user.secretKey = UUID.randomUUID().toString().replace("-", "")
            users[noHp] = user
            mapOf("accessKey" to user.accessKey, "secretKey" to user.secretKey, "pinStatus" to false, "needOtp" to false)
        }

        // --- member calls: signed with the access key the login handed out
        route("GET", "/b2c/auth/session/check", true) { "OK" }
        route("POST", "/b2c/auth/logout", true) { c -> c.user!!.accessKey = null; "OK" }
        route("GET", "/b2c/auth/pin/verify/([^/]+)", true) { c -> c.user!!.pinHash == c.params[0] }
        route("POST", "/b2c/auth/pin", true) { c -> c.user!!.pinHash = sha256Hex(c.str("pin") ?: ""); "OK" }
        route("GET", "/b2c/account/detail", true) { c ->
            val u = c.user!!
            mapOf("name" to u.name, "address" to u.address, "birthplace" to u.birthplace, "birthdate" to u.birthdate, "gender" to u.gender,
                "avatar" to null, "email" to u.email, "username" to "0" + u.noHp, "noHp" to "0" + u.noHp, "status" to u.status,
                "currentTrxAmount" to 0.0, "maxTrxAmount" to 10_000_000.0,
                "virtualAccounts" to listOf(mapOf("id" to "1", "noRekening" to "8808" + u.noHp, "namaRekening" to u.name,
                    "balance" to u.balance, "pinStatus" to (u.pinHash != null), "pointBalance" to 0.0)))
        }
        route("GET", "/b2c/account/balance", true) { c ->
            mapOf("balance" to c.user!!.balance, "limit" to 10_000_000.0, "currentTransaction" to 0.0, "pointBalance" to 0.0)
        }
    }

    init {
        // --- what the main screen's tabs load
        route("GET", "/b2c/account/cek/status/fitur", true) { features }
        route("GET", "/trx/campaign", true) { emptyList<Any>() }

        // --- money: transfers between members, history, bank accounts and withdrawals
        route("POST", "/b2c/trx/balance/transfer", true) { c ->
            val from = c.user!!
            val to = users[key(c.str("destAccountNo") ?: "")] ?: throw Failure("101", "Nomor HP tujuan belum terdaftar")
            val amount = c.json.get("amount").asDouble
            if (from.pinHash == null || c.str("pin") != from.pinHash) throw Failure("105", "PIN salah")
            if (to === from) throw Failure("106", "Tidak dapat transfer ke akun sendiri")
            if (amount <= 0 || amount > from.balance) throw Failure("107", "Saldo tidak cukup")
            from.balance -= amount
            to.balance += amount
            val reff = record(from, "TRANSFER_BALANCE", -amount, to)
            record(to, "TRANSFER_BALANCE", amount, from)
            mapOf("code" to "00", "noHp" to "0" + to.noHp, "name" to to.name, "amount" to amount, "reffCode" to reff, "message" to "Transfer berhasil")
        }
        route("GET", "/b2c/account/bank/list", true) { c -> c.user!!.banks }
        route("POST", "/b2c/account/bank", true) { c ->
            val u = c.user!!
            u.banks += mapOf("id" to (u.banks.size + 1).toString(), "bankId" to c.str("bankId"), "namaBank" to (money.banks[c.str("bankId")] ?: "Bank ${c.str("bankId")}"),
                "kodeBI" to c.str("bankId"), "kodeSWIFT" to "", "noRekening" to c.str("noRekening"), "namaRekening" to c.str("namaRekening"),
                "verifyCode" to null, "verified" to true)
            "OK"
        }
        route("DELETE", "/b2c/account/bank/([^/]+)", true) { c -> c.user!!.banks.removeIf { it["id"] == c.params[0] }; "OK" }
        route("POST", "/b2c/trx/disbursement", true) { c ->
            val u = c.user!!
            val amount = c.json.get("amount").asDouble
            if (amount <= 0 || amount > u.balance) throw Failure("107", "Saldo tidak cukup")
            u.balance -= amount
            val reff = record(u, "WITHDRAWAL", -amount, null)
            val w = mapOf("id" to u.withdrawals.size + 1L, "userId" to u.noHp, "idRekening" to (c.str("idRekening")?.toLongOrNull() ?: 0L),
                "noRekening" to c.str("noRekening"), "namaRekening" to c.str("namaRekening"), "sellerName" to u.name, "kodeBank" to (u.banks.firstOrNull { it["id"] == c.str("idRekening") }?.get("bankId") ?: ""),
                "namaBank" to c.str("namaBank"), "amount" to amount, "requestDate" to System.currentTimeMillis(), "status" to "REGISTERED",
                "rejectedReason" to "", "notes" to "", "reffCode" to reff)
            u.withdrawals += w
            w
        }
        route("POST", "/b2c/trx/withdrawal/paging", true) { c ->
            val all = c.user!!.withdrawals.reversed()
            mapOf("index" to (c.json.get("page")?.asInt ?: 0), "size" to all.size, "total" to all.size, "input" to 0, "contents" to all)
        }
        route("GET", "/b2c/trx/withdrawal/detail/([^/]+)", true) { c ->
            c.user!!.withdrawals.firstOrNull { it["id"].toString() == c.params[0] } ?: throw Failure("404", "Not found")
        }
    }

    // each area's routes and state, in a file of its own
    val account = AccountRoutes(this)
    val main = MainRoutes(this)
    val money = MoneyRoutes(this)
    val ppob = PpobRoutes(this)
    val payments = PaymentRoutes(this)
    val catalog = CatalogRoutes(this)
    val web = WebRoutes(this)
    val identity = IdentityRoutes(this)

    /** The feature switches the app reads (every feature on unless a test turns one off). */
    val features = mutableListOf<Map<String, Any?>>(
        mapOf("id" to "1", "status" to true, "type" to "PROMO", "description" to "Promo", "detailFitur" to "", "code" to "PROMO"))

    /** Money that reaches a member's virtual account from a bank (the top-up a bank transfer makes). */
    fun deposit(noHp: String, amount: Double) {
        val user = users.getValue(key(noHp))
        user.balance += amount
        record(user, "TOPUP_TRANSFER_BANK", amount, null)
    }

    fun page(contents: List<Any>) = mapOf("index" to 0, "size" to contents.size, "total" to contents.size, "contents" to contents)

    fun record(user: User, type: String, amount: Double, other: User?, prefix: String = "TRX"): String {
        val no = prefix + System.nanoTime()
        val entry = JsonObject()
        entry.addProperty("id", no)
        entry.addProperty("transactionDate", System.currentTimeMillis())
        entry.addProperty("transactionNo", no)
        entry.addProperty("transactionType", type)
        entry.addProperty("paymentOptionName", "WALLET")
        entry.addProperty("status", "PAID")
        entry.addProperty("userName", user.name)
        entry.addProperty("userPhone", user.noHp)
        entry.addProperty("totalAmount", amount)
        entry.addProperty("destinationAccount", other?.noHp)
        entry.addProperty("destinationUserName", other?.name)
        user.history += entry
        return no
    }

    /** keyed = false: a page a browser opens, without the app's key headers. */
    fun route(method: String, path: String, signed: Boolean, keyed: Boolean = true, handle: (Call) -> Any?) {
        routes += Route(method, Regex(path), signed, handle, keyed)
    }

    /** A web page a browser opens: no app key headers are asked for. */
    fun webPage(path: String, method: String = "GET", handle: (Call) -> Any?) {
        routes += Route(method, Regex(path), false, handle, keyed = false)
    }

    /** A page or image at a path, served as it is. */
    fun page(path: String, method: String = "GET", handle: (Call) -> Page) {
        routes += Route(method, Regex(path), false, handle, keyed = false)
    }

    /** The reference id an OTP check hands out for a phone number, which sign-up and login send back. */
    fun referenceFor(noHp: String) = sha256Hex("otp-ref:${key(noHp)}").substring(0, 16)

    /** Phone numbers are kept as the app sends them, without the leading zero its phone fields strip. */
    fun key(noHp: String) = noHp.removePrefix("0")

    /** The OTP last sent to a phone number (what the SMS says). */
    fun otpFor(noHp: String) = otps[key(noHp)]

    fun addUser(noHp: String, name: String, password: String, pin: String? = null, balance: Double = 0.0): User {
        val user = User(key(noHp), name, sha256Hex(password), pin?.let { sha256Hex(it) }, status = "ACTIVATED", balance = balance)
        users[user.noHp] = user
        return user
    }

    /** Starts on loopback (port 0 = any free port) and returns the base URL. */
    fun start(port: Int = 0): String {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return "http://127.0.0.1:${s.address.port}"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        var raw: Any? = null
        val reply: Map<String, Any?> = try {
            val path = exchange.requestURI.path
            val matches = routes.mapNotNull { r ->
                if (r.method != exchange.requestMethod) null else r.pattern.matchEntire(path)?.let { r to it }
            }
            val match = matches.firstOrNull() ?: throw Failure("404", "Not found: ${exchange.requestMethod} $path")
                .also { println("[stub backend] no route for ${exchange.requestMethod} $path") }
            val bytes = exchange.requestBody.readBytes()
            val body = bytes.toString(Charsets.UTF_8)
            if (match.first.keyed) checkKey(exchange)
            val user = if (match.first.signed) member(exchange, body) else null
            var data: Any? = Pass
            for (m in matches) {
                data = try { m.first.handle(Call(exchange, m.second.groupValues.drop(1), body, user, bytes)) } catch (p: Pass) { Pass }
                if (data !== Pass) break
            }
            if (data === Pass) throw Failure("404", "Not found: ${exchange.requestMethod} $path")
            raw = data as? Raw ?: data as? Page
            mapOf("status" to true, "error" to null, "data" to data, "info" to null)
        } catch (f: Failure) {
            mapOf("status" to false, "error" to listOf(mapOf("code" to f.code, "message" to f.message,
                "messageData" to mapOf("in" to f.message, "en" to f.message), "field" to null)), "data" to null, "info" to null)
        } catch (e: Exception) {
            mapOf("status" to false, "error" to listOf(mapOf("code" to "500", "message" to e.toString(),
                "messageData" to mapOf("in" to e.toString(), "en" to e.toString()), "field" to null)), "data" to null, "info" to null)
        }
        val r = raw
        if (r is Page) return send(exchange, r)
        send(exchange, if (r is Raw) Page(r.type, r.bytes) else Page("application/json", gson.toJson(reply).toByteArray(Charsets.UTF_8)))
    }

    private fun send(exchange: HttpExchange, page: Page) {
        exchange.responseHeaders.add("Content-Type", page.type)
        page.redirect?.let { exchange.responseHeaders.add("Location", it) }
        exchange.sendResponseHeaders(if (page.redirect != null) 302 else 200, page.bytes.size.toLong())
        exchange.responseBody.use { it.write(page.bytes) }
    }

    private fun checkKey(exchange: HttpExchange) {
        val time = exchange.requestHeaders.getFirst("X-Bayarind-Time") ?: throw Failure("111", "Missing time")
        if (exchange.requestHeaders.getFirst("X-Bayarind-Key") != sha256Hex(time + sha256Hex("KEY_SALT")))
            throw Failure("111", "Invalid key")
    }

    /** The signed member: access key known, and the HMAC of the body's hash keyed with it matches. */
    private fun member(exchange: HttpExchange, body: String): User {
        val access = exchange.requestHeaders.getFirst("X-Bayarind-Access")
        val user = users.values.firstOrNull { it.accessKey != null && it.accessKey == access }
            ?: throw Failure("113", "Sesi berakhir, silakan masuk kembali")
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(access!!.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        val expected = hex(mac.doFinal(sha256Hex(body.replace("\\s".toRegex(), "")).toByteArray(Charsets.UTF_8)))
        if (exchange.requestHeaders.getFirst("X-Bayarind-Auth") != expected) throw Failure("110", "Invalid signature")
        return user
    }

    companion object {
        /** As the app's sha256Hex: lowercase hex, and an empty string for an empty input. */
        fun sha256Hex(s: String) = if (s.isEmpty()) "" else hex(MessageDigest.getInstance("SHA-256").digest(s.toByteArray(Charsets.UTF_8)))
        private fun hex(b: ByteArray) = b.joinToString("") { "%02x".format(it) }
    }
}
