// Part of the stand-in backend (StubBackend): the main screen's tabs: home (banners; the flash sale and special
// merchants are CatalogRoutes'), history, account, wallet cards, notifications.
package ewallet.backend

import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO

class MainRoutes(private val b: StubBackend) {

    /** The home banners the service holds (BANNER type), in their sequence. */
    val banners = mutableListOf(
        banner(1, "Promo Top Up", "https://promo.example/topup", 1),
        banner(2, "Cashback Merchant", "https://promo.example/cashback", 2)
    )

    /** Saved cards per member (phone number key), and OneKlik accounts. */
    val cards = ConcurrentHashMap<String, MutableList<Map<String, Any?>>>()
    val oneKlik = ConcurrentHashMap<String, MutableList<Map<String, Any?>>>()

    /** Notifications read per member (by reffId); seeded notices every member receives. */
    private val read = ConcurrentHashMap<String, MutableSet<String>>()
    private val seededAt = System.currentTimeMillis()
    private val photoRequests = mutableListOf<String>()
    val servedPhotos: List<String> get() = synchronized(photoRequests) { photoRequests.toList() }

    init {
        b.route("POST", "/trx/allBanner", true) { c ->
            val type = c.str("type") ?: "BANNER"
            val list = banners.filter { it["type"] == type }.sortedBy { it["seqNo"] as Int }
            mapOf("index" to (c.json.get("page")?.asInt ?: 0), "size" to list.size, "total" to list.size, "input" to 0,
                "contents" to list)
        }
        // --- account tab: the avatar and the wallet QR, as images made from the member's data
        b.route("GET", "/account/photo/(AVATAR|QR_WALLET)", false) { c ->
            val noHp = c.exchange.requestURI.query.orEmpty().split('&').firstOrNull { it.startsWith("noHp=") }?.substringAfter('=')
            val user = b.users[b.key(noHp ?: "")] ?: throw StubBackend.Failure("404", "Not found")
            synchronized(photoRequests) { photoRequests += c.params[0] }
            // a photo the member uploaded is served by IdentityRoutes
            if (c.params[0] == "AVATAR" && b.identity.photos.containsKey("${user.noHp}/AVATAR")) throw StubBackend.Pass
            if (c.params[0] == "AVATAR") avatar(user) else qr("8808" + user.noHp)
        }

        // --- the FAQ and terms pages the account tab opens (ewallet.faq.url / ewallet.tnc.url point here)
        b.webPage("/web/(faq|tnc)") { c ->
            val (title, body) = if (c.params[0] == "faq") "FAQ" to "Tanya jawab seputar dompet: top up, transfer, penarikan dan pembayaran."
                else "Syarat dan Ketentuan" to "Ketentuan penggunaan layanan dompet elektronik."
            StubBackend.Raw("text/html; charset=utf-8", "<html><head><title>$title</title></head><body><h1>$title</h1><p>$body</p></body></html>".toByteArray())
        }

        // --- history: the member's transactions, filtered, sorted and paged as asked
        b.route("POST", "/b2c/trx/payment/paging", true) { c ->
            val size = c.json.get("size")?.asInt?.takeIf { it > 0 } ?: 10
            val index = c.json.get("page")?.asInt ?: 0
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val from = c.str("requestDateFrom")?.let { runCatching { format.parse(it).time }.getOrNull() } ?: Long.MIN_VALUE
            val to = c.str("requestDateTo")?.let { runCatching { format.parse(it).time }.getOrNull() } ?: Long.MAX_VALUE
            fun matches(e: JsonObject, field: String, asked: String?) = asked.isNullOrEmpty() || asked == "ALL" || e.get(field)?.asString == asked
            val sortBy = c.str("sortBy") ?: "transactionDate"
            val filtered = c.user!!.history.filter { e ->
                e.get("transactionDate").asLong in from..to && matches(e, "status", c.str("status")) &&
                    matches(e, "transactionType", c.str("transactionType")) && matches(e, "paymentOptionName", c.str("paymentOptionName"))
            }
            val sorted = if (sortBy == "transactionDate") filtered.sortedBy { it.get("transactionDate").asLong }
                else filtered.sortedBy { it.get(sortBy)?.asString.orEmpty() }
            val all = if (c.str("sortDirection") == "ASC") sorted else sorted.reversed()
            mapOf("index" to index, "size" to size, "total" to all.size, "input" to null, "contents" to all.drop(index * size).take(size))
        }

        // --- a receipt: one of the member's own transactions, by the number its history row carries
        b.route("GET", "/b2c/trx/payment/(TRX[0-9]+)", true) { c ->
            val e = c.user!!.history.firstOrNull { it.get("transactionNo").asString == c.params[0] }
                ?: throw StubBackend.Pass // not a receipt: a merchant's invoice (PaymentRoutes)
            val receipt = e.deepCopy()
            for (field in listOf("userId", "merchantName", "storeName", "namaProduk", "idpel", "periode", "token", "namaPelanggan", "ppobStatus", "rrn"))
                if (!receipt.has(field) || receipt.get(field).isJsonNull) receipt.addProperty(field, if (field == "userId") c.user.noHp else "")
            for (field in listOf("totalVoidRefundAmount", "adminFee", "transactionFeeAmount"))
                if (!receipt.has(field)) receipt.addProperty(field, 0.0)
            receipt
        }

        // --- wallet tab: saved cards and OneKlik accounts
        b.route("GET", "/b2c/account/cc/list", true) { c -> cards[c.user!!.noHp].orEmpty() }
        b.route("DELETE", "/b2c/account/cc/([^/]+)", true) { c ->
            if (cards[c.user!!.noHp]?.removeIf { it["id"] == c.params[0] } != true) throw StubBackend.Failure("404", "Kartu tidak ditemukan")
            "OK"
        }
        // a card registration (a payment insert of type CREDIT_CARD_REGISTRATION): the card is kept and the
        // bank's 3-D Secure page (ewallet card page below) confirms it; other payment inserts are not this area's
        b.route("POST", "/b2c/trx/payment/insert", true) { c ->
            if (c.str("transactionType") != "CREDIT_CARD_REGISTRATION") throw StubBackend.Pass
            val u = c.user!!
            val number = c.str("cardNo").orEmpty().replace(" ", "")
            if (number.length < 15 || !luhn(number)) throw StubBackend.Failure("108", "Nomor kartu tidak valid")
            val year = c.str("cardExpiryYear").orEmpty().let { if (it.length == 2) "20$it" else it }
            addCard(u.noHp, number, c.str("cardName").orEmpty(), "$year-${c.str("cardExpiryMonth")}")
            val insertId = (System.nanoTime() % 1_000_000).toInt()
            mapOf("channelId" to "WALLET", "currency" to "IDR", "serviceCode" to "CC", "insertStatus" to "00",
                "insertMessage" to "Success", "insertId" to insertId, "additionalData" to null,
                "redirectURL" to "http://127.0.0.1:${c.exchange.localAddress.port}/pg/3ds/$insertId",
                "redirectData" to mapOf("cardToken" to "TOKEN$insertId", "cardNo" to number, "cardExpiryYear" to year,
                    "cardExpiryMonth" to c.str("cardExpiryMonth"), "cardType" to c.str("cardType"), "cardSecurityCode" to c.str("cardSecurityCode")))
        }
        // This page reports success for any number in the path, even one no card registration
        // issued, and asks the cardholder for nothing; 3-D Secure at a real card issuer
        // authenticates the cardholder first and can end in a failure.
        b.webPage("/pg/3ds/([0-9]+)", "POST") { c ->
            StubBackend.Raw("text/html; charset=utf-8", ("<html><body><h1>3-D Secure</h1><p>Kartu terverifikasi.</p>" +
                "<script>Bayarind.paymentResponse('00','00','${c.params[0]}','Success')</script></body></html>").toByteArray())
        }
        b.route("GET", "/b2c/account/v2/oneklik/inquiry", true) { c -> oneKlik[c.user!!.noHp].orEmpty() }
        b.route("DELETE", "/b2c/trx/payment/oneklik/delete/([^/]+)", true) { c ->
            if (oneKlik[c.user!!.noHp]?.removeIf { it["xcoId"] == c.params[0] } != true) throw StubBackend.Failure("404", "Akun tidak ditemukan")
            "OK"
        }

        // --- notifications: what happened to the member's money, and the notices the service sent
        b.route("GET", "/b2c/trx/notification/unread/total", true) { c ->
            val u = c.user!!
            notifications(u).count { it["reffId"] !in readBy(u) }
        }
        b.route("POST", "/b2c/trx/notification/paging", true) { c ->
            val size = c.json.get("size")?.asInt?.takeIf { it > 0 } ?: 20
            val index = c.json.get("page")?.asInt ?: 0
            val all = notifications(c.user!!).sortedByDescending { it["stamp"] as Long }
            mapOf("index" to index, "size" to size, "total" to all.size, "contents" to all.drop(index * size).take(size))
        }
        b.route("POST", "/b2c/trx/notification/read", true) { c ->
            val u = c.user!!
            val n = notifications(u).firstOrNull { it["reffId"] == c.str("reffId") } ?: throw StubBackend.Failure("404", "Notifikasi tidak ditemukan")
            readBy(u) += n["reffId"] as String
            n + ("read" to true)
        }
    }

    /** Adds a saved card for a member (what a card registration at the bank ends in); [expiredDate] is "yyyy-MM", kept in the form the app reads. */
    fun addCard(noHp: String, cardNumber: String, cardName: String, expiredDate: String): Map<String, Any?> {
        val list = cards.getOrPut(b.key(noHp)) { mutableListOf() }
        val user = b.users.getValue(b.key(noHp))
        val card = mapOf("id" to "CC" + System.nanoTime(), "issuerId" to null, "issuerName" to null, "userProfileId" to user.noHp,
            "userProfileName" to user.name, "cardName" to cardName, "cardNumber" to cardNumber, "expiredDate" to "$expiredDate-01 00:00:00",
            "cvv" to null, "verifyCode" to "", "verified" to true)
        list += card
        return card
    }

    fun addOneKlik(noHp: String, credentialNumber: String, maxLimit: Double) {
        oneKlik.getOrPut(b.key(noHp)) { mutableListOf() } +=
            mapOf("xcoId" to "XCO" + System.nanoTime(), "credentialNumber" to credentialNumber, "maxLimit" to maxLimit)
    }

    private fun luhn(number: String) = number.all { it.isDigit() } && number.reversed().mapIndexed { i, ch ->
        val d = ch - '0'
        if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
    }.sum() % 10 == 0

    private fun readBy(u: StubBackend.User) = read.getOrPut(u.noHp) { mutableSetOf() }

    private fun notifications(u: StubBackend.User): List<Map<String, Any?>> {
        val readIds = readBy(u)
        fun n(reffId: String, type: String, title: String, message: String, stamp: Long) = mapOf("id" to reffId, "reffId" to reffId,
            "noHp" to u.noHp, "read" to (reffId in readIds), "type" to type, "title" to title, "message" to message, "stamp" to stamp, "url" to "")
        val fromHistory = u.history.mapNotNull { e ->
            val no = e.get("transactionNo").asString
            val amount = "Rp" + "%,.0f".format(Math.abs(e.get("totalAmount").asDouble)).replace(',', '.')
            val stamp = e.get("transactionDate").asLong
            when (e.get("transactionType").asString) {
                "TRANSFER_BALANCE" -> n(no, "TRANSFER", "Transfer", "Transfer $amount berhasil", stamp)
                "TOPUP_TRANSFER_BANK" -> n(no, "TOPUP", "Top Up", "Top up $amount berhasil", stamp)
                "WITHDRAWAL" -> u.withdrawals.firstOrNull { it["reffCode"] == no }?.let {
                    n(it["id"].toString(), "WITHDRAW", "Penarikan", "Penarikan $amount diproses", stamp)
                }
                else -> null
            }
        }
        val day = 24 * 60 * 60 * 1000L
        val welcome = n("PUB-" + u.noHp, "PUBLIC", "Selamat datang", "Terima kasih telah bergabung", seededAt - 2 * day)
        val upgraded = if (u.status == "ACTIVATED" || u.status == "UPGRADED")
            listOf(n("UA-" + u.noHp, "UPGRADE_ACCOUNT_ACCEPTED", "Upgrade akun", "Akun kamu sudah di-upgrade", seededAt - day)) else emptyList()
        return listOf(welcome) + upgraded + fromHistory
    }

    private fun avatar(user: StubBackend.User): StubBackend.Raw {
        // a plain square in a colour of the member's own, with no picture uploaded
        val img = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color(0x1E4FA3 xor (user.noHp.hashCode() and 0x3F3F3F))
        g.fillRect(0, 0, 64, 64)
        g.dispose()
        return png(img)
    }

    private fun qr(text: String): StubBackend.Raw {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        val img = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) img.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
        return png(img)
    }

    private fun png(img: BufferedImage) =
        StubBackend.Raw("image/png", ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray())

    private fun banner(id: Int, title: String, url: String, seq: Int) = mapOf("id" to id, "title" to title,
        "imageUrl" to "", "redirectUrl" to url, "reffData" to "", "type" to "BANNER", "seqNo" to seq, "externalLink" to false)
}
