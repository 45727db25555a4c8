// Part of the stand-in backend (StubBackend): bill payments (PPOB): products, inquiries, payments, favourites, history.
package ewallet.backend

/**
 * Imitates the bill-payment (PPOB) part of a backend by registering routes on the shared
 * StubBackend when constructed, all served from in-memory tables that the class parses from
 * pipe-separated text blocks. Product, nominal, list, TV and campaign-voucher routes only read
 * those tables, while the inquiry route finds a prepaid meter or an unpaid bill and prices it,
 * with the BPJS amount scaled by the months asked. The payment route recomputes the same figure
 * and rejects a request whose totalAmount differs; it then either hands off to the e-money flow of
 * the backend's payments routes or debits the wallet, marks the bill paid, records history and
 * stores a receipt under the transaction number that the status route later reads. A paid bill
 * fails later inquiries and payments, so these routes share state through each Bill's paid flag
 * and the payments map. Favourites are kept per member phone number, and adding one replaces any
 * entry with the same type and customer number.
 */
class PpobRoutes(private val b: StubBackend) {

    /** A prepaid product (pulsa, data package, game voucher) the biller sells. */
    class Product(val provider: String, val code: String, val name: String, val price: Double, val data: Boolean = false)

    /** A bill the biller holds for a customer number: its monthly amount, admin fee and open periods. */
    class Bill(val product: String, val idpel: String, val name: String, val amount: Double, val admin: Double,
               val periode: String, var paid: Boolean = false)

    /** A PLN prepaid voucher (token) denomination; hargaTotal is what the customer pays. */
    class Voucher(val code: String, val amount: Double, val hargaTotal: Double)

    /** The biller's seed table: provider | code | name | price | data package; game vouchers by game. */
    val products = """
        TELKOMSEL     | S10     | Telkomsel 10.000           | 11000 |
        TELKOMSEL     | S25     | Telkomsel 25.000           | 25500 |
        TELKOMSEL     | S50     | Telkomsel 50.000           | 50500 |
        TELKOMSEL     | SD5     | Telkomsel Data 5GB         | 55000 | data
        INDOSAT       | I10     | Indosat 10.000             | 11000 |
        INDOSAT       | I25     | Indosat 25.000             | 25500 |
        INDOSAT       | ID5     | Indosat Data 5GB           | 50000 | data
        XL            | X10     | XL 10.000                  | 11000 |
        XL            | X25     | XL 25.000                  | 25500 |
        XL            | XD5     | XL Data 5GB                | 52000 | data
        AXIS          | A10     | Axis 10.000                | 11000 |
        THREE         | T10     | Three 10.000               | 11000 |
        FREN          | F10     | Smartfren 10.000           | 11000 |
        BYU           | B10     | by.U 10.000                | 10500 |
        PUBG          | PUBG60  | PUBG 60 UC                 | 15000 |
        PUBG          | PUBG325 | PUBG 325 UC                | 75000 |
        MOBILE LEGEND | ML86    | Mobile Legends 86 Diamonds | 24000 |
        GARENA        | GAR33   | Garena 33 Shells           | 10000 |
        UNIPIN        | UP20    | UniPin 20.000              | 20000 |
    """.rows().map { Product(it[0], it[1], it[2], it[3].toDouble(), it[4] == "data") }.toMutableList()

    /**
     * The bills the biller holds: product | customer number | name | amount | admin fee | open periods.
     * BPJS Kesehatan: the amount is one month's premium, paid for the months asked.
     */
    val bills = """
        PLNPASC     | 512345678901       | BUDI SANTOSO    | 150000 | 2500 | 202611
        PLNPASC     | 512345678902       | SITI AMINAH     | 300000 | 5000 | 202610,202611
        HPTSEL      | 081298765432       | RINA HARTATI    | 120000 | 2500 | 202611
        HPMTRIX     | 081587654321       | DEDI KURNIAWAN  |  95000 | 2500 | 202611
        ASRBPJSKS   | 0001234567890      | AGUS PRATAMA    |  42000 | 2500 | 1
        ASRBPJSKS   | 0009876543210      | MEGA LESTARI    |  35000 | 2500 | 1
        PDAMBDG     | 1122334455         | HENDRA GUNAWAN  |  60000 | 2500 | 202611
        PDAMJKT     | 2233445566         | LINA MARLINA    |  64000 | 2500 | 202610,202611
        SPEEDY      | 122334455667       | YUSUF MAULANA   |  55000 | 2500 | 202611
        TELEPON     | 0215551234         | FITRI HANDAYANI | 110000 | 2500 | 202611
        INDOVISION  | 401234567890       | BAMBANG SUSILO  |  49000 | 2500 | 202611
        TRANSVISION | 1234509876         | DEWI SARTIKA    | 199000 | 2500 | 202611
        PBBBDG      | 327301000100200300 | SUTRISNO        | 450000 | 2500 | 2026
        PROPLIPPO   | LK0012345          | WULAN SARI      | 175000 | 2500 | 202611
        PBBJKT      | 317101000200300400 | HARYANTO        |  95000 | 2500 | 2026
        PROPSUMM    | SM0067890          | RUDI HARTONO    |  48000 | 2500 | 202611
    """.rows().map { Bill(it[0], it[1], it[2], it[3].toDouble(), it[4].toDouble(), it[5]) }.toMutableList()

    private fun String.rows() = trimIndent().lines().filter { it.isNotBlank() }.map { row -> row.split("|").map { it.trim() } }

    /** Product lists by name (PDAM regions, PBB cities, properties): code and name. */
    val lists = mapOf(
        "PDAM" to listOf("PDAMBDG" to "PDAM Kota Bandung", "PDAMJKT" to "PAM Jaya Jakarta"),
        "PBB" to listOf("PBBBDG" to "Kota Bandung", "PBBJKT" to "DKI Jakarta"),
        "RESIDENTIAL" to listOf("PROPLIPPO" to "Lippo Karawaci", "PROPSUMM" to "Summarecon Serpong"))

    /** The PPOB payments made, by transaction number, as the status check reports them. */
    val payments = mutableMapOf<String, Map<String, Any?>>()

    /** Cable TV providers, each billed by customer number. */
    val tvProviders = listOf("INDOVISION" to "INDOVISION", "TRANSVISION" to "TRANSVISION")

    /** PLN prepaid meters the biller knows: meter number to customer name. */
    val meters = mutableMapOf("14123456789" to "ANDI WIJAYA", "14987654321" to "NINA KARTIKA")

    val vouchers = mutableListOf(Voucher("PLN20", 20_000.0, 22_500.0), Voucher("PLN50", 50_000.0, 52_500.0),
        Voucher("PLN100", 100_000.0, 102_500.0))

    /** Prezent campaign vouchers on offer: id | merchant | title | price in points. */
    val campaignVouchers = """
        CV01 | Kopi Senja        | Diskon 20% Kopi Senja        | 500
        CV02 | Warung Nusantara  | Potongan 10.000 Makan Siang  | 1000
    """.rows()

    /** Saved favourites by member phone number. */
    val favorites = mutableMapOf<String, MutableList<Map<String, Any?>>>()

    private fun billOf(code: String, idpel: String) = bills.firstOrNull { it.product == code && it.idpel == idpel }

    private fun months(periode: String?) = periode?.toIntOrNull()?.takeIf { it > 0 } ?: 1

    /** What the bill comes to: BPJS is billed per month asked, the others by their open periods. */
    private fun total(bill: Bill, periode: String?) =
        if (bill.product == "ASRBPJSKS") bill.amount * months(periode) + bill.admin else bill.amount + bill.admin

    private fun inquiry(bill: Bill, periode: String?): Map<String, Any?> {
        val bpjs = bill.product == "ASRBPJSKS"
        val nominal = if (bpjs) bill.amount * months(periode) else bill.amount
        return inquiryReply(bill.idpel, bill.product, bill.name, nominal, bill.admin, if (bpjs) months(periode).toString() else bill.periode)
    }

    private fun inquiryReply(idpel: String, code: String, name: String, nominal: Double, admin: Double, periode: String) = mapOf(
        "admin" to admin.toLong().toString(), "alamat" to "", "idpel1" to idpel, "idpel2" to "", "idpel3" to "", "ket" to "",
        "kode_PRODUK" to code, "nama_PELANGGAN" to name, "nominal" to nominal.toLong().toString(), "periode" to periode,
        "pin" to "", "ref1" to "", "ref2" to "REF" + (code + idpel).hashCode().toUInt(), "ref3" to "", "saldo_TERPOTONG" to "0",
        "sisa_SALDO" to "0", "status" to "00", "uid" to "", "url_STRUK" to "", "waktu" to System.currentTimeMillis().toString())

    private fun productReply(p: Product) = mapOf("produk" to p.provider, "id" to p.code, "namaProduk" to p.name,
        "kodeProduk" to p.code, "hargaProduk" to p.price, "hargaSebelumDiscount" to null)

    init {
        // pulsa and data packages of the operator the number's prefix names
        b.route("POST", "/b2c/trx/list/pulsa/hp", true) { c ->
            val mine = products.filter { it.provider == c.str("produk") }
            if (mine.isEmpty()) throw StubBackend.Failure("201", "Produk tidak tersedia")
            mapOf("dataPulsaDTOList" to mine.filter { !it.data }.map { productReply(it) },
                "paketdataDTOList" to mine.filter { it.data }.map { productReply(it) })
        }
        b.route("POST", "/b2c/trx/info/produk", true) { c ->
            val p = products.firstOrNull { it.code == c.str("kode_produk") } ?: throw StubBackend.Failure("201", "Produk tidak tersedia")
            mapOf("status_PRODUK" to "OPEN", "kode_PRODUK" to p.code, "ket" to p.name, "status" to "00")
        }
        b.route("POST", "/b2c/trx/list/nominal", true) { c ->
            if (c.str("type") != "PLNPRA") emptyList<Any>()
            else vouchers.map { v -> mapOf("id" to v.code, "type" to "PLNPRA", "namaProduk" to "Token PLN ${v.amount.toLong()}",
                "amount" to v.amount, "hargaTotal" to v.hargaTotal, "productCode" to v.code, "hargaSebelumDiscount" to 0.0) }
        }

        // product lists by name: PDAM regions, PBB cities, properties
        b.route("POST", "/b2c/trx/list/product", true) { c ->
            val kind = c.str("namaProduk") ?: ""
            val list = lists[kind].orEmpty().map { (code, name) -> mapOf("hargatotal" to 0.0, "kategori" to kind, "kodeproduk" to code,
                    "namaproduk" to name, "hargaproduk" to 0.0, "biayaadmin" to 2_500.0, "diskon" to 0.0, "hargasebelumdiskon" to null) }
            val games = if (c.str("group") != "GAME ONLINE") emptyList() else products.filter { it.provider == kind }.map { p ->
                mapOf("hargatotal" to p.price, "kategori" to "GAME ONLINE", "kodeproduk" to p.code, "namaproduk" to p.name,
                    "hargaproduk" to p.price, "biayaadmin" to 0.0, "diskon" to 0.0, "hargasebelumdiskon" to null) }
            mapOf("detailProduk" to list, "listGameOnline" to games, "uid" to "", "pin" to "", "status" to "00", "ket" to "")
        }
        // cable TV: the providers, then one provider's products (postpaid: billed by customer number)
        b.route("POST", "/b2c/trx/tv", true) {
            tvProviders.map { (code, name) -> mapOf("id" to code, "namaProduk" to name, "produk" to "TV KABEL", "kodeProduk" to code) }
        }
        b.route("POST", "/b2c/trx/list/tv", true) { c ->
            val (code, name) = tvProviders.firstOrNull { it.first == c.str("kode_produk") } ?: throw StubBackend.Failure("201", "Produk tidak tersedia")
            val item = mapOf("id" to code, "namaProduk" to name, "kodeProduk" to code, "produk" to "TV KABEL", "admin" to "2500", "feeCashBack" to "0")
            listOf(item + mapOf("dafatarPrabayar" to emptyList<Any>(), "daftarPascaBayar" to listOf(item)))
        }

        // Prezent: the campaign vouchers on offer
        b.route("GET", "/b2c/trx/voucher/list", true) {
            campaignVouchers.map { (id, merchant, title, points) -> mapOf("campaign_voucher_id" to id, "campaign_id" to "CMP-$id",
                "merchant_client_id" to merchant, "campaign_voucher_title" to title, "campaign_voucher_unit_price_point" to points,
                "campaign_voucher_unit_price_exchange_point" to points.toInt(), "campaign_voucher_category_title" to "Prezent") }
        }

        // one inquiry path for every bill: the body names the product and the customer number
        b.route("POST", "/b2c/trx/inquiry/ppob", true) { c ->
            val code = c.str("kode_produk") ?: ""
            val idpel = c.str("idpel") ?: ((c.str("kodeArea") ?: "") + (c.str("noTelepon") ?: ""))
            if (idpel.isBlank()) throw StubBackend.Failure("202", "Nomor pelanggan harus diisi")
            if (code == "PLNPRA") {
                val name = meters[idpel] ?: throw StubBackend.Failure("203", "Nomor meter tidak ditemukan")
                val v = vouchers.firstOrNull { it.code == c.str("plnProductCode") } ?: throw StubBackend.Failure("201", "Produk tidak tersedia")
                inquiryReply(idpel, code, name, v.amount, v.hargaTotal - v.amount, "")
            } else {
                val bill = billOf(code, idpel) ?: throw StubBackend.Failure("203", "Nomor pelanggan tidak ditemukan")
                if (bill.paid) throw StubBackend.Failure("204", "EXT: TAGIHAN SUDAH TERBAYAR")
                inquiry(bill, c.str("periode"))
            }
        }

        // payment: the PIN, the method and the amount are checked against the biller's own figures
        b.route("POST", "/b2c/trx/v2/payment", true) { c ->
            if (c.str("ppobType").isNullOrEmpty()) throw StubBackend.Pass // not a bill payment: PaymentRoutes'
            val u = c.user!!
            if (u.pinHash == null || c.str("pin") != u.pinHash) throw StubBackend.Failure("105", "PIN salah")
            val method = c.str("paymentOptionName") ?: ""
            if (method != "WALLET" && method != "SHOPEE_PAY" && method != "LINK_AJA") throw StubBackend.Failure("208", "Metode pembayaran belum tersedia")
            val type = c.str("ppobType") ?: ""
            val code = c.str("kode_produk") ?: ""
            val idpel = c.str("idpel") ?: ""
            var bill: Bill? = null
            var token: String? = null
            val expected = when (type) {
                "GAME ONLINE" -> {
                    token = "Serial:" + (100000 + (Math.random() * 900000).toInt()) + ",PIN:" + (1000 + (Math.random() * 9000).toInt())
                    (products.firstOrNull { it.code == code } ?: throw StubBackend.Failure("201", "Produk tidak tersedia")).price
                }
                "PULSA", "PAKET_DATA" -> (products.firstOrNull { it.code == code } ?: throw StubBackend.Failure("201", "Produk tidak tersedia")).price
                "PLNPRA" -> {
                    if (meters[idpel] == null) throw StubBackend.Failure("203", "Nomor meter tidak ditemukan")
                    token = (1..5).joinToString("-") { "%04d".format((Math.random() * 10000).toInt()) }
                    (vouchers.firstOrNull { it.code == c.str("plnProductCode") } ?: throw StubBackend.Failure("201", "Produk tidak tersedia")).hargaTotal
                }
                else -> {
                    bill = billOf(code, idpel) ?: throw StubBackend.Failure("203", "Nomor pelanggan tidak ditemukan")
                    if (bill.paid) throw StubBackend.Failure("204", "EXT: TAGIHAN SUDAH TERBAYAR")
                    total(bill, c.str("periode"))
                }
            }
            if (c.json.get("totalAmount")?.asDouble != expected) throw StubBackend.Failure("209", "Jumlah pembayaran tidak sesuai tagihan")
            // e-money: paid in the provider's app, the bill is paid when the provider says so (PaymentRoutes)
            if (method != "WALLET") return@route b.payments.startEmoney(c, method, expected, "PAYMENT_PPOB") { bill?.paid = true }
            if (expected > u.balance) throw StubBackend.Failure("107", "Saldo tidak cukup")
            u.balance -= expected
            bill?.paid = true
            val no = b.record(u, "PAYMENT_PPOB", -expected, null)
            val entry = u.history.last()
            entry.addProperty("status", "PAID")
            entry.addProperty("merchantName", "PPOB Aps")
            entry.addProperty("storeName", c.str("namaProduk"))
            entry.addProperty("namaProduk", c.str("namaProduk"))
            payments[no] = mapOf("id" to no, "transactionDate" to entry.get("transactionDate").asLong, "transactionNo" to no,
                "transactionType" to "PAYMENT_PPOB", "paymentOptionName" to "WALLET", "status" to "PAID", "userName" to u.name,
                "userPhone" to u.noHp, "userId" to u.noHp, "totalAmount" to expected, "storeName" to "PPOB", "namaProduk" to (c.str("namaProduk") ?: ""),
                "idpel" to idpel, "periode" to (c.str("periode") ?: ""), "token" to (token ?: ""), "namaPelanggan" to (bill?.name ?: meters[idpel] ?: ""),
                "adminFee" to (bill?.admin ?: 0.0), "ppobStatus" to "SUCCESS")
            val fields = listOf("id", "transactionType", "paymentOptionName", "userName", "userPhone", "userId", "pin",
                "merchantTransactionNumber", "merchantName", "merchantId", "storeName", "storeId", "destinationAccount",
                "destinationUserName", "redirectURL", "redirectData", "xcoid", "paymentType", "transactionID", "transactionTime",
                "customerIDMerchant", "billAmount", "adminFee", "customerName", "description", "merchantID", "otp", "deviceInfo",
                "msisdnid", "userAccount", "ppobType", "namaProduk", "idpel", "periode")
            fields.associateWith { "" } + mapOf("id" to no, "transactionNo" to no, "transactionDate" to entry.get("transactionDate").asString,
                "transactionType" to "PAYMENT_PPOB", "paymentOptionName" to "WALLET", "status" to "PAID", "userName" to u.name,
                "userPhone" to u.noHp, "totalAmount" to expected.toString(), "merchantName" to "PPOB Aps", "merchantId" to "6",
                "ppobType" to type, "namaProduk" to (c.str("namaProduk") ?: ""), "idpel" to idpel, "periode" to (c.str("periode") ?: ""),
                "customerName" to (bill?.name ?: meters[idpel] ?: ""), "token" to token, "textCampign" to null)
        }

        // the status of a payment, asked by its transaction number (Base64, as the status dialog sends it)
        b.route("GET", "/b2c/trx/ppob/status/([^/]+)", true) { c ->
            val no = runCatching { String(java.util.Base64.getDecoder().decode(c.params[0])) }.getOrDefault(c.params[0])
            payments[no] ?: payments[c.params[0]] ?: throw StubBackend.Failure("404", "Transaksi tidak ditemukan")
        }

        // favourites: what the member saved from a payment, offered again on the product screens
        b.route("POST", "/b2c/trx/favorit/getAll", true) { c ->
            val types = listOf("ppobType1", "ppobType2", "ppobType3").mapNotNull { c.str(it) }.filter { it.isNotBlank() }
            favorites[c.user!!.noHp].orEmpty().filter { types.isEmpty() || it["ppobType"] in types }
        }
        b.route("POST", "/b2c/trx/favorit/add", true) { c ->
            val list = favorites.getOrPut(c.user!!.noHp) { mutableListOf() }
            val fav = listOf("ppobType", "idpel", "namaProduk1", "namaProduk2", "kodeproduk1", "kodeproduk2", "customername")
                .associateWith { c.str(it) ?: "" } + mapOf("userId" to c.user.noHp)
            if (fav["idpel"] == "") throw StubBackend.Failure("202", "Nomor pelanggan harus diisi")
            list.removeIf { it["ppobType"] == fav["ppobType"] && it["idpel"] == fav["idpel"] }
            list += fav
            fav
        }
        b.route("POST", "/b2c/trx/favorit/delete", true) { c ->
            favorites[c.user!!.noHp]?.removeIf { it["ppobType"] == c.str("ppobType") && it["idpel"] == c.str("idpel") }
            "OK"
        }
    }
}
