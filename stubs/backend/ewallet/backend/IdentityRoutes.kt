// Part of the stand-in backend (StubBackend): profile, account upgrade (KYC and OCR), ID-card wallet, memberships.
// It also stands in for the membership widget host (the register and member pages the app opens in a web view).
package ewallet.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.ByteArrayOutputStream
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.CRC32
import java.util.zip.Deflater

class IdentityRoutes(private val b: StubBackend) {

    /** Photos members uploaded, by "phone/TYPE" (AVATAR, ID_CARD, CLOSE_UP, selfie...) and passstore files by file name. */
    val photos = ConcurrentHashMap<String, ByteArray>()

    /**
     * What the civil registry and card issuers hold for a member, by phone number and card type (ektp, sim, npwp,
     * bpjs_kesehatan, ...). The OCR routes answer with these fields: reading the picture itself is beyond a stand-in.
     */
    val records = ConcurrentHashMap<String, MutableMap<String, Map<String, String>>>()

    /** The ID cards each member keeps in the wallet (passstore), by phone number. */
    val cards = ConcurrentHashMap<String, MutableList<JsonObject>>()

    /** The card numbers already used for an account upgrade, with the phone number that used them. */
    val upgradedCards = ConcurrentHashMap<String, String>()

    /** The memberships the service offers. */
    val memberships = mutableListOf(
        membership("TUVSQ1lXMjExQ0xVQg==", "Mercedes W211 Club", "1"),
        membership("R09MRlZFTFJPTElB", "Velrolia Golf", "0")
    )

    /** Members of each membership, by membership id: memberId, reffId (phone), name, nip, state, activeUntil... */
    val members = ConcurrentHashMap<String, MutableList<MutableMap<String, Any?>>>()

    /** Events a membership's members pay for, by event id; paid by member id. */
    val events = mutableMapOf(
        "EVT-W211-01" to mutableMapOf<String, Any?>("eventId" to "EVT-W211-01", "eventTitle" to "Jambore W211 Bandung",
            "eventDesc" to "Touring dan gathering anggota W211", "eventDate" to "2027-02-14", "expiredDate" to "2027-02-10",
            "amount" to 150_000.0, "eventReceiverType" to 1, "chapterId" to "BDG")
    )
    val eventPaid = ConcurrentHashMap<String, MutableSet<String>>()

    private val gson = Gson()
    private val day = SimpleDateFormat("yyyy-MM-dd")

    init {
        seedRecords("81234567890", "DEMO USER")
        seedRecords("81377770002", "RINA WULANDARI")
        // the demo member's pay-later membership, with the credit line its partner grants (PaymentRoutes draws on it)
        members[PaymentRoutes.PAY_LATER] = mutableListOf(mutableMapOf("membershipId" to PaymentRoutes.PAY_LATER, "memberId" to "PL0001",
            "memberName" to "Demo User", "reffId" to "81234567890", "state" to 200, "stateDescription" to "Aktif", "activeUntil" to "2027-12-31",
            "indodanaLimit" to mutableMapOf<String, Any?>("limit_balance" to 500_000.0, "limit" to 500_000.0, "status" to "ACTIVE")))

        // --- profile
        b.route("PUT", "/b2c/account", true) { c ->
            val u = c.user!!
            val name = c.str("name").orEmpty()
            if (name.isBlank()) throw StubBackend.Failure("100", "Nama wajib diisi")
            u.name = name
            u.email = c.str("email")
            u.gender = c.str("gender")
            u.birthplace = c.str("birthplace")?.takeIf { it.isNotEmpty() } ?: u.birthplace
            u.birthdate = c.str("birthdate")?.takeIf { it.isNotEmpty() } ?: u.birthdate
            u.address = c.json.getAsJsonObject("address")?.entrySet()?.associate { it.key to it.value.takeIf { v -> !v.isJsonNull }?.asString }
            "Profil berhasil diperbarui"
        }
        b.route("PUT", "/b2c/account/photo/([^/]+)", true) { c ->
            val u = c.user!!
            val image = part(c) ?: throw StubBackend.Failure("100", "Foto wajib diunggah")
            photos["${u.noHp}/${c.params[0]}"] = image
            // both KYC photos in: the upgrade request goes to review
            if (u.status == "REGISTERED" && photos.containsKey("${u.noHp}/ID_CARD") && photos.containsKey("${u.noHp}/CLOSE_UP")) u.status = "REQUEST"
            "Foto berhasil diunggah"
        }
        // the avatar (or any photo the member uploaded) and the wallet's QR code, fetched by image loaders
        b.route("GET", "/account/photo/([^/]+)", false) { c ->
            val noHp = b.key(query(c)["noHp"] ?: "")
            if (c.params[0] == "QR_WALLET") StubBackend.Raw("image/png", qrPng(noHp))
            else StubBackend.Raw("image/png", photos["$noHp/${c.params[0]}"] ?: throw StubBackend.Failure("404", "Belum ada foto"))
        }

        // --- account upgrade: OCR of the KTP, then the upgrade with the fields the member checked
        b.route("POST", "/b2c/auth/ocr/ektp/post", true) { c ->
            if (c.str("gambarKartu").isNullOrEmpty()) throw StubBackend.Failure("100", "Foto KTP wajib diunggah")
            val u = c.user!!
            val ktp = records[u.noHp]?.get("ektp") ?: emptyMap()
            upgradedCards[ktp["nik"] ?: ""]?.let { if (it != u.noHp) throw StubBackend.Failure("418", "KTP sudah terdaftar") }
            mapOf("data" to mapOf("noHp" to u.noHp, "nomorKartu" to ktp["nik"].orEmpty(), "jenisKartu" to "KTP",
                "nama" to ktp["namaLengkap"].orEmpty(), "tglLahir" to ktp["tanggalLahir"].orEmpty(),
                "jenisKelamin" to when (ktp["jenisKelamin"]) { "LAKI-LAKI" -> "M"; "PEREMPUAN" -> "F"; else -> "" }, "golonganDarah" to ktp["golonganDarah"].orEmpty(),
                "alamat" to ktp["alamat"].orEmpty(), "agama" to ktp["agama"].orEmpty(), "status" to ktp["statusPerkawinan"].orEmpty(),
                "pekerjaan" to ktp["pekerjaan"].orEmpty(), "tempatLahir" to ktp["tempatLahir"].orEmpty(),
                "negara" to ktp["kewarganegaraan"].orEmpty(), "gambarKartu" to "", "rt_rw" to ktp["rtRw"].orEmpty(),
                "kel_desa" to ktp["kelurahanDesa"].orEmpty(), "kecamatan" to ktp["kecamatan"].orEmpty(),
                "berlaku_hingga" to ktp["berlakuHingga"].orEmpty()))
        }
        b.route("PUT", "/b2c/account/upgrade/ocr", true) { c ->
            val u = c.user!!
            listOf("nomorKartu" to "NIK", "nama" to "Nama", "tglLahir" to "Tanggal lahir").forEach { (field, label) ->
                if (c.str(field).isNullOrBlank()) throw StubBackend.Failure("100", "$label wajib diisi")
            }
            val nik = c.str("nomorKartu")!!
            if (!Regex("\\d{16}").matches(nik)) throw StubBackend.Failure("100", "NIK harus 16 angka")
            upgradedCards[nik]?.let { if (it != u.noHp) throw StubBackend.Failure("418", "KTP sudah terdaftar") }
            upgradedCards[nik] = u.noHp
            u.name = c.str("nama")!!
            u.birthdate = c.str("tglLahir")
            u.birthplace = c.str("tempatLahir") ?: u.birthplace
            u.status = "ON_PROCCESS"
            "Permintaan upgrade diterima"
        }

        // --- ID-card wallet (passstore)
        b.route("GET", "/b2c/account/passstore/list", true) { c -> cards[c.user!!.noHp].orEmpty() }
        b.route("GET", "/b2c/account/passstore/check/amount/([^/]+)", true) { c ->
            val held = cards[c.user!!.noHp].orEmpty().count { it.get("tipeId")?.asString == c.params[0] }
            if (held >= limitFor(c.params[0])) throw StubBackend.Failure("409", "Jumlah kartu ${c.params[0]} sudah mencapai batas")
            "OK"
        }
        b.route("POST", "/b2c/account/passstore/ocr", true) { c ->
            if (c.str("gambarKartu").isNullOrEmpty()) throw StubBackend.Failure("100", "Foto kartu wajib diunggah")
            val type = c.str("tipeId").orEmpty()
            val fields = records[c.user!!.noHp]?.get(type) ?: emptyMap()
            gson.toJsonTree(fields + mapOf("tipeId" to type)).asJsonObject
        }
        b.route("POST", "/b2c/account/passstore/add", true) { c -> addCard(c.user!!, c.json) }
        b.route("POST", "/b2c/account/passstore/delete", true) { c ->
            val list = cards[c.user!!.noHp] ?: mutableListOf()
            val card = list.firstOrNull { same(it, c.json) } ?: throw StubBackend.Failure("404", "Kartu tidak ditemukan")
            list.remove(card)
            "Kartu dihapus"
        }
        b.route("PUT", "/b2c/account/passstore/change", true) { c ->
            val pair = gson.fromJson(c.body, Array<JsonObject>::class.java)
            if (pair.size != 2) throw StubBackend.Failure("100", "Data kartu tidak lengkap")
            val list = cards[c.user!!.noHp] ?: mutableListOf()
            val old = list.firstOrNull { same(it, pair[0]) } ?: throw StubBackend.Failure("404", "Kartu tidak ditemukan")
            if (pair[1].get("gambarKartu")?.asString.isNullOrEmpty()) pair[1].add("filename", old.get("filename"))
            list.remove(old)
            addCard(c.user, pair[1])
        }
        b.route("GET", "/b2c/account/passstore/photo/([^/]+)", false) { c ->
            val owner = b.users.values.firstOrNull { it.accessKey != null && it.accessKey == c.exchange.requestHeaders.getFirst("X-Bayarind-Access") }
                ?: throw StubBackend.Failure("113", "Sesi berakhir, silakan masuk kembali")
            if (cards[owner.noHp].orEmpty().none { it.get("filename")?.asString == c.params[0] }) throw StubBackend.Failure("404", "Not found")
            StubBackend.Raw("image/png", photos[c.params[0]] ?: throw StubBackend.Failure("404", "Not found"))
        }

        // --- memberships
        b.route("POST", "/b2c/account/membership", true) { c ->
            val size = c.json.get("size")?.asInt?.takeIf { it > 0 } ?: 10
            val page = c.json.get("page")?.asInt ?: 0
            val host = "http://" + c.exchange.requestHeaders.getFirst("Host")
            val all = memberships.map { it + mapOf("membershipImage" to "$host/membership/image/${it["membershipId"]}.png",
                "membershipBannerImage" to "$host/membership/image/banner.png") }
            mapOf("contents" to all.drop(page * size).take(size), "page" to page.toString(),
                "totalPaging" to ((all.size + size - 1) / size).toString(), "totalData" to all.size.toString())
        }
        b.route("POST", "/b2c/account/member", true) { c ->
            val host = "http://" + c.exchange.requestHeaders.getFirst("Host")
            val mine = members[c.str("membershipId")].orEmpty().filter { b.key(it["reffId"].toString()) == c.user!!.noHp }
            mapOf("contents" to mine, "page" to "0", "totalPaging" to "1", "totalData" to mine.size.toString(),
                "urlMembershipImage" to "$host/membership/image", "urlMembershipBannerImage" to "$host/membership/image",
                "urlIdCardImage" to "$host/membership/image")
        }
        b.route("GET", "/b2c/account/member/([^/]+)", true) { c ->
            members.values.flatten().firstOrNull { it["memberId"] == c.params[0] && b.key(it["reffId"].toString()) == c.user!!.noHp }
                ?: throw StubBackend.Failure("404", "Anggota tidak ditemukan")
        }
        b.route("GET", "/b2c/account/membership/event/([^/]+)", true) { c ->
            val event = events[c.params[0]] ?: throw StubBackend.Failure("404", "Acara tidak ditemukan")
            val mine = members.values.flatten().filter { b.key(it["reffId"].toString()) == c.user!!.noHp }.map { it["memberId"] }
            event + mapOf("payd" to mine.any { eventPaid[c.params[0]]?.contains(it) == true })
        }
        // a membership event or renewal paid from the wallet
        b.route("POST", "/b2c/trx/v2/payment", true) { c -> pay(c) }
        b.route("GET", "/membership/image/([^/]+)", false) { c -> StubBackend.Raw("image/png", png(96, 64, c.params[0].hashCode() or 0x404040)) }

        // the membership widget (its own host in the app, behind ewallet.membership.url): the page and its form
        b.route("GET", "/widget/member(/[^/]+)?", false, keyed = false) { c ->
            val q = query(c)
            val memId = c.params[0].removePrefix("/")
            val member = members[q["membershipid"]].orEmpty().firstOrNull { it["memberId"] == memId }
            StubBackend.Raw("text/html; charset=utf-8", page(q, member).toByteArray())
        }
        b.route("POST", "/widget/member/register", false, keyed = false) { c ->
            val form = c.body.split('&').filter { '=' in it }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
            }
            val membershipId = form["membershipid"].orEmpty()
            if (memberships.none { it["membershipId"] == membershipId }) throw StubBackend.Failure("404", "Membership tidak ditemukan")
            val name = form["name"].orEmpty()
            if (name.isBlank()) throw StubBackend.Failure("100", "Nama wajib diisi")
            val until = Calendar.getInstance().apply { add(Calendar.YEAR, 1) }.time
            val member = mutableMapOf<String, Any?>("membershipId" to membershipId, "memberId" to "M" + System.nanoTime() % 1_000_000_000,
                "memberName" to name, "nip" to form["nip"].orEmpty(), "reffMemberNumber1" to form["nip"].orEmpty(),
                "reffId" to form["reffid"].orEmpty(), "state" to 200, "stateDescription" to "Aktif", "activeUntil" to day.format(until),
                "membershipBannerImage" to "banner.png", "indodanaLimit" to null)
            members.getOrPut(membershipId) { mutableListOf() } += member
            StubBackend.Raw("text/html; charset=utf-8", page(mapOf("membershipid" to membershipId, "reffid" to form["reffid"].orEmpty()), member).toByteArray())
        }
    }

    /** Seeds what the registry and card issuers hold for a phone number (used by tests for other users too). */
    fun seedRecords(noHp: String, name: String) {
        val n = b.key(noHp).takeLast(8)
        records[b.key(noHp)] = mutableMapOf(
            "ektp" to mapOf("nik" to "31710101$n", "namaLengkap" to name, "tempatLahir" to "JAKARTA", "tanggalLahir" to "17-08-1990",
                "jenisKelamin" to "LAKI-LAKI", "golonganDarah" to "O", "alamat" to "JL. MERDEKA NO. 10", "rtRw" to "001/002",
                "kelurahanDesa" to "GAMBIR", "kecamatan" to "GAMBIR", "agama" to "ISLAM", "statusPerkawinan" to "BELUM KAWIN",
                "pekerjaan" to "KARYAWAN SWASTA", "kewarganegaraan" to "WNI", "berlakuHingga" to "SEUMUR HIDUP"),
            "bpjs_kesehatan" to mapOf("nomorKartu" to "00012$n", "namaLengkap" to name, "nik" to "31710101$n",
                "tanggalLahir" to "17-08-1990", "faskesTingkatSatu" to "PUSKESMAS GAMBIR", "kelasRawat" to "KELAS 1"),
            "sim" to mapOf("nomorSim" to "9001$n", "namaLengkap" to name, "tempatLahir" to "JAKARTA", "tanggalLahir" to "17-08-1990",
                "jenisKelamin" to "LAKI-LAKI", "alamat" to "JL. MERDEKA NO. 10", "pekerjaan" to "KARYAWAN SWASTA", "berlakuHingga" to "17-08-2028"),
            "npwp" to mapOf("nomorKartu" to "09.254.$n", "namaLengkap" to name, "nik" to "31710101$n", "alamat" to "JL. MERDEKA NO. 10",
                "tanggalTerdaftar" to "01-02-2015")
        )
    }

    private fun membership(id: String, name: String, isPayment: String) =
        mapOf("membershipId" to id, "membershipName" to name, "isPayment" to isPayment)

    private fun limitFor(type: String) = if (type == "ektp" || type == "npwp") 1 else 5

    private fun addCard(u: StubBackend.User, data: JsonObject): JsonObject {
        val type = data.get("tipeId")?.asString.orEmpty()
        if (type.isEmpty()) throw StubBackend.Failure("100", "Jenis kartu wajib diisi")
        val card = data.deepCopy()
        data.get("gambarKartu")?.asString?.takeIf { it.isNotEmpty() }?.let { base64 ->
            val file = "${type}_${UUID.randomUUID().toString().take(8)}.png"
            photos[file] = Base64.getMimeDecoder().decode(base64)
            card.addProperty("filename", file)
        }
        card.addProperty("gambarKartu", "")
        cards.getOrPut(u.noHp) { mutableListOf() } += card
        return card
    }

    /** The same stored card: same type and the same number (or, where a card has none, the same file). */
    private fun same(card: JsonObject, data: JsonObject): Boolean {
        fun s(o: JsonObject, k: String) = o.get(k)?.takeIf { !it.isJsonNull }?.asString.orEmpty()
        if (s(card, "tipeId") != s(data, "tipeId")) return false
        val keys = listOf("nik", "nomorSim", "nomorPaspor", "nomorKartu").filter { s(data, it).isNotEmpty() }
        return if (keys.isEmpty()) s(card, "filename") == s(data, "filename") && s(card, "namaKartu") == s(data, "namaKartu")
        else keys.all { s(card, it) == s(data, it) }
    }

    private fun pay(c: StubBackend.Call): Map<String, Any?> {
        val u = c.user!!
        val type = c.str("transactionType").orEmpty()
        if (type != "EVENT_MERCY" && type != "MERCEDES") throw StubBackend.Failure("400", "Jenis transaksi $type tidak dilayani di sini")
        if (c.str("paymentOptionName") != "WALLET") throw StubBackend.Failure("400", "Metode pembayaran tidak tersedia")
        if (u.pinHash == null || c.str("pin") != u.pinHash) throw StubBackend.Failure("105", "PIN salah")
        val amount = c.json.get("totalAmount")?.asDouble ?: 0.0
        if (amount <= 0 || amount > u.balance) throw StubBackend.Failure("107", "Saldo tidak cukup")
        val member = members.values.flatten().firstOrNull { it["membershipId"] == c.str("membershipId") && b.key(it["reffId"].toString()) == u.noHp }
            ?: throw StubBackend.Failure("404", "Anggota tidak ditemukan")
        if (type == "EVENT_MERCY") {
            val event = c.str("eventId").orEmpty()
            if (events[event] == null) throw StubBackend.Failure("404", "Acara tidak ditemukan")
            if (!eventPaid.getOrPut(event) { mutableSetOf() }.add(member["memberId"].toString())) throw StubBackend.Failure("409", "Acara sudah dibayar")
        } else {
            val until = Calendar.getInstance().apply { time = day.parse(member["activeUntil"].toString()); add(Calendar.YEAR, 1) }
            member["activeUntil"] = day.format(until.time)
        }
        u.balance -= amount
        val no = b.record(u, type, -amount, null)
        return mapOf("id" to no, "transactionDate" to day.format(java.util.Date()), "transactionNo" to no, "transactionType" to type,
            "paymentOptionName" to "WALLET", "status" to "PAID", "userName" to u.name, "userPhone" to u.noHp, "userId" to u.noHp,
            "totalAmount" to amount, "pin" to "", "merchantTransactionNumber" to "", "merchantName" to "Membership",
            "merchantId" to 1L, "storeName" to c.str("sellerUsername").orEmpty(), "storeId" to c.str("storeId").orEmpty(),
            "token" to "", "textCampign" to "", "redirectURL" to null, "redirectData" to null)
    }

    /** The widget page: the register form for a new member, or the member's card with its event and renewal. */
    private fun page(q: Map<String, String>, member: Map<String, Any?>?): String {
        val title = memberships.firstOrNull { it["membershipId"] == q["membershipid"] }?.get("membershipName") ?: "Membership"
        val body = if (member == null) """
            <h1>Daftar $title</h1>
            <form method="post" action="/widget/member/register">
              <input type="hidden" name="membershipid" value="${q["membershipid"].orEmpty()}">
              <input type="hidden" name="reffid" value="${q["reffid"].orEmpty()}">
              <input name="name" placeholder="Nama"> <input name="nip" placeholder="Nomor anggota">
              <button type="submit">Daftar</button>
            </form>""" else """
            <h1>$title</h1><p>${member["memberName"]} (${member["memberId"]}), aktif sampai ${member["activeUntil"]}</p>
            ${events.values.joinToString("") { e -> "<button onclick=\"Bayarind.paymentEvent('${q["reffid"]}','${q["membershipid"]}','STORE-W211',${e["amount"]},'${q["reffid"]}','${e["eventId"]}')\">${e["eventTitle"]}</button>" }}
            <button onclick="Bayarind.renewal('${q["reffid"]}','${q["membershipid"]}','STORE-W211',250000,'${q["reffid"]}')">Perpanjang</button>"""
        return "<html><body>$body<script>Bayarind.setTitleDevice('$title')</script></body></html>"
    }

    private fun query(c: StubBackend.Call) = (c.exchange.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    /** The first file part of a multipart body, as the bytes sent. */
    private fun part(c: StubBackend.Call): ByteArray? {
        val type = c.exchange.requestHeaders.getFirst("Content-Type") ?: return null
        val boundary = ("--" + type.substringAfter("boundary=", "").trim('"')).toByteArray(Charsets.ISO_8859_1)
        val raw = c.bytes
        val start = indexOf(raw, boundary, 0).takeIf { it >= 0 } ?: return null
        val headersEnd = indexOf(raw, "\r\n\r\n".toByteArray(), start).takeIf { it >= 0 } ?: return null
        val end = indexOf(raw, "\r\n".toByteArray() + boundary, headersEnd).takeIf { it >= 0 } ?: return null
        return raw.copyOfRange(headersEnd + 4, end).takeIf { it.isNotEmpty() }
    }

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - pattern.size) {
            for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
            return i
        }
        return -1
    }

    /** The wallet's QR code (the phone number), encoded with zxing, as a PNG. */
    private fun qrPng(noHp: String): ByteArray {
        val m = QRCodeWriter().encode("0$noHp", BarcodeFormat.QR_CODE, 200, 200)
        return pngOf(m.width, m.height) { x, y -> if (m.get(x, y)) 0 else 0xFFFFFF }
    }

    private fun png(w: Int, h: Int, rgb: Int) = pngOf(w, h) { _, _ -> rgb and 0xFFFFFF }

    /** A plain RGB PNG (the stand-in runs on the JVM without image libraries). */
    private fun pngOf(w: Int, h: Int, pixel: (Int, Int) -> Int): ByteArray {
        val rows = ByteArrayOutputStream()
        for (y in 0 until h) {
            rows.write(0)
            for (x in 0 until w) pixel(x, y).let { rows.write(it shr 16 and 255); rows.write(it shr 8 and 255); rows.write(it and 255) }
        }
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        fun chunk(type: String, data: ByteArray) {
            out.write(int(data.size)); val td = type.toByteArray() + data; out.write(td)
            out.write(int(CRC32().apply { update(td) }.value.toInt()))
        }
        chunk("IHDR", int(w) + int(h) + byteArrayOf(8, 2, 0, 0, 0))
        val d = Deflater(); d.setInput(rows.toByteArray()); d.finish()
        val z = ByteArrayOutputStream(); val buf = ByteArray(8192)
        while (!d.finished()) z.write(buf, 0, d.deflate(buf))
        chunk("IDAT", z.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    private fun int(v: Int) = byteArrayOf((v shr 24).toByte(), (v shr 16).toByte(), (v shr 8).toByte(), v.toByte())
}
