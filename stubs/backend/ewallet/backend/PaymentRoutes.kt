// Part of the stand-in backend (StubBackend): invoices and orders, payment methods, QR cashier, QRIS, barcode payments, promos,
// pay later, e-money. It also stands in for a card bank's 3-D Secure page and the e-money providers' payment page.
package ewallet.backend

import com.google.gson.JsonParser
import java.util.concurrent.ConcurrentHashMap

class PaymentRoutes(private val b: StubBackend) {

    /** A merchant's outlet: its cashier account takes the payments; QRIS codes name it by [qrisMid]. */
    class Store(
        val id: Int, val merchantId: String, val name: String, val address: String, val account: Int,
        val qrisMid: String, var active: Int = 1
    ) {
        var takings = 0.0
    }

    class Item(val title: String, val price: Double, val qty: Int)

    /** An invoice a merchant sends a member (an order's bill, a direct invoice, a cashier's barcode charge). */
    class Invoice(
        val transactionNo: String, val merchantTransactionNumber: String, val type: String, val store: Store,
        val userPhone: String?, val items: List<Item>, val taxPercent: Int = 0, val pointId: String = "1"
    ) {
        val date = System.currentTimeMillis()
        var status = "PENDING"
        var paymentOption: String? = null
        var paidAmount = 0.0
        val subtotal get() = items.sumOf { it.price * it.qty }
        val tax get() = Math.round(subtotal * taxPercent / 100.0).toDouble()
        val total get() = subtotal + tax
    }

    /** A promo of a merchant: a discount of [percent] of the invoice from [minPurchase] on. */
    class Promo(val id: Int, val merchantId: String, val name: String, val percent: Int, val minPurchase: Int)

    val stores = mutableListOf(
        Store(201, "21", "Kedai Kopi Senja", "Jl. Braga No. 5, Bandung", 9201, "ID2020081234501"),
        Store(202, "22", "Toko Roti Pagi", "Jl. Sudirman No. 12, Jakarta", 9202, "ID2020081234502"),
        // the cooperative's outlet where members may pay later (the store id the payment screen offers pay later at)
        Store(541, "41", "Koperasi Korpri", "Jl. Diponegoro No. 22, Bandung", 9541, "ID2020081234541")
    )
    val invoices = ConcurrentHashMap<String, Invoice>()
    /** The catalogue's stores that have taken an order, as the payment sees them. */
    private val orderStores = ConcurrentHashMap<String, Store>()
    val promos = mutableListOf(Promo(1, "21", "Diskon 10% Kopi Senja", 10, 20_000))
    /** Card payments the bank holds until its 3-D Secure page confirms them, by the payment's number. */
    private val cardCharges = ConcurrentHashMap<String, () -> Map<String, Any?>?>()
    /** An e-money payment (ShopeePay, LinkAja) waiting for the member to pay in the provider's app. */
    class Emoney(val no: String, val user: StubBackend.User, val method: String, val amount: Double, val type: String, val onPaid: () -> Unit) {
        val date = System.currentTimeMillis()
        var status = "PENDING"
    }
    val emoney = ConcurrentHashMap<String, Emoney>()
    /** Payments made, as their answer, by transaction number: the status check reads them. */
    val made = ConcurrentHashMap<String, Map<String, Any?>>()
    private var next = 1000

    init {
        // the merchants' bills waiting for the demo member, and a cashier's barcode charge
        addInvoice("81234567890", stores[0], "ORDER", listOf(Item("Kopi Susu", 25_000.0, 2), Item("Roti Bakar", 18_000.0, 1)), 10)
        addInvoice("81234567890", stores[1], "ORDER", listOf(Item("Roti Tawar", 15_000.0, 1)))
        addInvoice(null, stores[0], "BARCODE_DYNAMIC", listOf(Item("Belanja", 45_000.0, 1)), no = "BRC0001")
        // a direct invoice its merchant sends as a link (wallet.example/invoice/.../INVKOPI01/DIRECT_INVOICE)
        addInvoice(null, stores[0], "DIRECT_INVOICE", listOf(Item("Kopi Arabika 1 kg", 120_000.0, 1), Item("Ongkos kemas", 5_000.0, 1)), no = "INVKOPI01")

        // --- invoices and orders
        b.route("GET", "/b2c/trx/payment/invoice/list", true) { c ->
            invoices.values.filter { it.userPhone == c.user!!.noHp && it.status == "PENDING" }.sortedBy { it.transactionNo }.map { invoiceOrder(it) }
        }
        b.route("GET", "/b2c/trx/payment/direct/([^/]+)/([^/]+)", true) { c ->
            invoiceOrder(invoices.values.firstOrNull { it.merchantTransactionNumber == c.params[0] && it.type == c.params[1] }
                ?: throw StubBackend.Failure("404", "Tagihan tidak ditemukan"))
        }
        b.route("GET", "/b2c/trx/payment/([^/]+)", true) { c -> invoiceOrder(invoice(c.params[0])) }
        b.route("GET", "/b2c/trx/order/([^/]+)", true) { c ->
            if (b.catalog.orders.containsKey(c.params[0])) throw StubBackend.Pass // a catalogue order: CatalogRoutes keeps it whole
            posOrder(invoice(c.params[0]))
        }
        b.route("GET", "/b2c/trx/payment/status/([^/]+)", true) { c -> payment(invoice(c.params[0])) }
        b.route("GET", "/b2c/trx/inquiry/barcode/([^/]+)", true) { c ->
            val inv = invoices.values.firstOrNull { it.merchantTransactionNumber == c.params[0] && it.type == "BARCODE_DYNAMIC" }
                ?: throw StubBackend.Failure("404", "Kode pembayaran tidak ditemukan")
            if (inv.status != "PENDING") throw StubBackend.Failure("409", "Kode pembayaran sudah dibayar")
            invoiceOrder(inv) + mapOf("redirectDataEmoney" to null, "redirectURL" to null)
        }

        // --- stores: by id or code (QR cashier, static barcode, outlet check), and QRIS merchants by their MID
        b.route("GET", "/b2c/trx/store/([^/]+)", true) { c ->
            // a store id, or a store's code as the app forms it ("C:000001:<storeId>")
            val id = c.params[0].substringAfterLast(':')
            storeInfo(stores.firstOrNull { it.id.toString() == id } ?: orderStores[id] ?: throw StubBackend.Pass) // else a catalogue's (CatalogRoutes)
        }
        b.route("POST", "/b2c/trx/store/nns/([^/]+)", true) { c ->
            storeInfo(stores.firstOrNull { it.qrisMid == c.params[0] } ?: throw StubBackend.Failure("404", "Merchant QRIS tidak terdaftar"))
        }

        // --- promos
        b.route("GET", "/b2c/trx/promo/potential/([^/]+)", true) { c ->
            val inv = invoice(c.params[0])
            promos.filter { it.merchantId == inv.store.merchantId }.map { promoResponse(it) }
        }
        b.route("POST", "/b2c/trx/payment/promotion", true) { c ->
            val inv = invoice(c.str("transactionNo") ?: "")
            val asked = selectedPromoIds(c)
            val accepted = promos.filter { it.id in asked && it.merchantId == inv.store.merchantId && inv.subtotal >= it.minPurchase }
            val failed = promos.filter { it.id in asked } - accepted
            mapOf("failedPromoMessage" to failed.joinToString { "${it.name}: minimal belanja Rp${it.minPurchase}" },
                "acceptedPromo" to accepted.map { p ->
                    mapOf("productVariantId" to 0, "title" to p.name, "subtitle" to "", "description" to p.name, "image" to "",
                        "qty" to 1, "itemPrice" to 0, "sellingPrice" to 0, "subtotalBeforeDiscount" to 0, "discount" to "${p.percent}%",
                        "subtotalAfterDiscount" to -discount(inv, listOf(p)), "subOrderId" to 0, "fromPromo" to true,
                        "promoId" to p.id.toString(), "promoName" to p.name, "promoRewardItemId" to "")
                })
        }

        // --- payments: the body's transactionType says what is paid
        b.route("POST", "/b2c/trx/v2/payment", true) { c -> pay(c) }
        // the status of a payment (pay later): by its transaction number, for the member who made it
        b.route("POST", "/b2c/trx/check/status", true) { c ->
            val p = made[c.str("transactionId") ?: throw StubBackend.Pass] ?: throw StubBackend.Failure("404", "Transaksi tidak ditemukan")
            if (p["userPhone"] != c.user!!.noHp) throw StubBackend.Failure("404", "Transaksi tidak ditemukan")
            p
        }
        // --- e-money: the status the app polls, and the provider's page where the member pays (its app opens it)
        b.route("GET", "/b2c/trx/emoney/status/([^/]+)", true) { c ->
            emoneyInvoice(emoney[c.params[0]]?.takeIf { it.user === c.user } ?: throw StubBackend.Failure("404", "Transaksi tidak ditemukan"), host(c))
        }
        b.webPage("/emoney/pay/([A-Za-z0-9]+)") { c ->
            val e = emoney[c.params[0]] ?: throw StubBackend.Failure("404", "Transaksi tidak ditemukan")
            if (e.status == "PENDING") {
                e.status = "PAID"
                e.onPaid()
                // the member's history shows the payment under the number the app knows it by
                b.record(e.user, e.type, -e.amount, null)
                e.user.history.last().apply { addProperty("id", e.no); addProperty("transactionNo", e.no); addProperty("paymentOptionName", e.method) }
            }
            StubBackend.Raw("text/html; charset=utf-8", "<html><body><h1>${e.method}</h1><p>${e.status}: Rp${e.amount.toLong()}</p></body></html>".toByteArray())
        }
        // the bank's 3-D Secure page for a card payment: the holder confirms and the bank settles the payment
        b.webPage("/pg/3ds/pay/([A-Za-z0-9]+)", "POST") { c ->
            val paid = cardCharges.remove(c.params[0])?.invoke()
            val (rc, message) = if (paid != null) "00" to "Success" else "05" to "Pembayaran tidak ditemukan"
            StubBackend.Raw("text/html; charset=utf-8", ("<html><body><h1>3-D Secure</h1><p>$message</p>" +
                "<script>Bayarind.paymentResponse('$rc','$rc','${c.params[0]}','$message')</script></body></html>").toByteArray())
        }
    }

    fun addInvoice(
        userPhone: String?, store: Store, type: String, items: List<Item>, taxPercent: Int = 0, no: String? = null
    ): Invoice {
        val id = next++
        val inv = Invoice("TRX$id", no ?: "INV$id", type, store, userPhone?.let { b.key(it) }, items, taxPercent)
        invoices[inv.transactionNo] = inv
        return inv
    }

    /** The cashier's side of a barcode payment: a charge of [amount] at a store, and the code its screen shows. */
    fun charge(storeId: Int, amount: Double): String {
        val inv = addInvoice(null, stores.first { it.id == storeId }, "BARCODE_DYNAMIC", listOf(Item("Belanja", amount, 1)), no = "BRC$next")
        return "D:" + java.util.Base64.getEncoder().encodeToString(inv.merchantTransactionNumber.toByteArray())
    }

    /** A catalogue order's bill (CatalogRoutes), under the order's own number, paid as any merchant's invoice. */
    fun addOrder(no: String, userPhone: String, storeId: Int, name: String, address: String, items: List<Item>): Invoice {
        val store = stores.firstOrNull { it.name == name } ?: orderStores.getOrPut(storeId.toString()) { Store(storeId, storeId.toString(), name, address, 9000 + storeId, "") }
        return Invoice(no, no, "ORDER", store, b.key(userPhone), items).also { invoices[no] = it }
    }

    private fun invoice(no: String) = invoices[no] ?: invoices.values.firstOrNull { it.merchantTransactionNumber == no }
        ?: throw StubBackend.Failure("404", "Tagihan tidak ditemukan")

    private fun selectedPromoIds(c: StubBackend.Call) =
        c.json.getAsJsonArray("selectedPromo")?.mapNotNull { it.asJsonObject.get("promoId")?.asInt } ?: emptyList()

    private fun discount(inv: Invoice, applied: List<Promo>) = applied.sumOf { Math.round(inv.subtotal * it.percent / 100.0).toDouble() }

    private fun pay(c: StubBackend.Call): Map<String, Any?> {
        val user = c.user!!
        val type = c.str("transactionType") ?: ""
        val method = c.str("paymentOptionName") ?: "WALLET"
        if (user.pinHash == null || c.str("pin") != user.pinHash) throw StubBackend.Failure("105", "PIN salah")
        val amount: Double
        val store: Store
        var inv: Invoice? = null
        when (type) {
            // a bill the merchant holds: its total less the promos that apply
            "ORDER", "DIRECT_INVOICE", "WEB_ORDER", "QR_DYNAMIC", "BARCODE_DYNAMIC" -> {
                val i = invoice(c.str("merchantTransactionNumber") ?: c.str("transactionNo") ?: "")
                if (i.status != "PENDING") throw StubBackend.Failure("409", "Tagihan sudah dibayar")
                val applied = promos.filter { it.id in selectedPromoIds(c) && it.merchantId == i.store.merchantId && i.subtotal >= it.minPurchase }
                amount = i.total - discount(i, applied)
                store = i.store
                inv = i
            }
            // an amount the member types for a store: QR cashier, static barcode, QRIS
            "QR_CASHIER", "BARCODE_STATIC" -> {
                val storeId = c.str("storeId") ?: ""
                store = stores.firstOrNull { it.id.toString() == storeId } ?: throw StubBackend.Failure("404", "Toko tidak ditemukan")
                val typed = c.json.get("totalAmount")?.asDouble ?: 0.0
                if (typed <= 0) throw StubBackend.Failure("108", "Nominal tidak valid")
                // a QRIS payment carries the tip its code asks for in its additional data
                val tip = runCatching { JsonParser.parseString(c.str("additionalData")).asJsonObject.get("tip").asString.toDouble() }
                amount = typed + tip.getOrDefault(0.0)
            }
            else -> throw StubBackend.Pass // another area's payment (memberships)
        }
        if (store.active == 0) throw StubBackend.Failure("110", "Toko sedang tutup")
        if (method == "WALLET" && amount > user.balance) throw StubBackend.Failure("107", "Saldo tidak cukup")
        // pay later: the credit line its partner grants the member (a membership's limit)
        val line = if (method == "TOK_TOK_PAY_LATER") payLaterLimit(user) ?: throw StubBackend.Failure("111", "Akun PayLater tidak aktif") else null
        if (line != null && amount > (line["limit_balance"] as Double)) throw StubBackend.Failure("107", "Limit PayLater tidak cukup")
        if (method == "CREDIT_CARD" && inv != null) {
            // the bank asks the holder on its 3-D Secure page first; the payment is made when the page confirms it
            val no = "CC" + System.nanoTime()
            cardCharges[no] = { if (inv.status == "PENDING") settle(user, type, method, amount, store, inv, null) else null }
            return mapOf("id" to no, "transactionNo" to no, "transactionType" to type, "paymentOptionName" to method,
                "status" to "PENDING", "totalAmount" to amount, "merchantTransactionNumber" to inv.merchantTransactionNumber,
                "redirectURL" to "${host(c)}/pg/3ds/pay/$no",
                "redirectData" to mapOf("cardToken" to c.str("cardToken"), "cardSecurityCode" to c.str("cardSecurityCode")))
        }
        return settle(user, type, method, amount, store, inv, line)
    }

    /** The money moves (the wallet's balance or the pay-later line; a card is the bank's), and the payment is recorded. */
    private fun settle(
        user: StubBackend.User, type: String, method: String, amount: Double, store: Store, inv: Invoice?, line: MutableMap<String, Any?>?
    ): Map<String, Any?> {
        if (method == "WALLET") user.balance -= amount
        line?.let { it["limit_balance"] = (it["limit_balance"] as Double) - amount }
        store.takings += amount
        val reff = b.record(user, type, -amount, null)
        user.history.last().apply {
            addProperty("paymentOptionName", method)
            addProperty("storeName", store.name)
            addProperty("merchantName", store.name)
            addProperty("storeId", store.id.toString())
            addProperty("merchantId", store.merchantId)
            addProperty("merchantTransactionNumber", inv?.merchantTransactionNumber ?: reff)
        }
        inv?.let { it.status = "PAID"; it.paymentOption = method; it.paidAmount = amount }
        inv?.let { b.catalog.paid(it.transactionNo) }
        return mapOf("id" to reff, "transactionDate" to System.currentTimeMillis().toString(), "transactionNo" to reff,
            "transactionType" to type, "paymentOptionName" to method, "status" to "PAID", "userName" to user.name,
            "userPhone" to user.noHp, "userId" to user.noHp, "totalAmount" to amount, "pin" to "",
            "merchantTransactionNumber" to (inv?.merchantTransactionNumber ?: reff), "merchantName" to store.name,
            "merchantId" to store.merchantId.toLong(), "storeName" to store.name, "storeId" to store.id.toString(), "token" to "",
            "textCampign" to null, "redirectURL" to null, "redirectData" to null).also { made[reff] = it }
    }

    /** An e-money payment of [amount] the member makes in the provider's app; [onPaid] runs when the provider says it is paid. */
    fun startEmoney(c: StubBackend.Call, method: String, amount: Double, type: String, onPaid: () -> Unit): Map<String, Any?> {
        val e = Emoney("TRX" + System.nanoTime(), c.user!!, method, amount, type, onPaid).also { emoney[it.no] = it }
        return emoneyInvoice(e, host(c))
    }

    /** As the app's ResInvoice: the payment's status, and where the provider's app takes the member to pay. */
    private fun emoneyInvoice(e: Emoney, host: String) = mapOf("id" to e.no, "transactionDate" to e.date, "transactionNo" to e.no,
        "transactionType" to e.type, "paymentOptionName" to e.method, "status" to e.status, "userName" to e.user.name,
        "userPhone" to e.user.noHp, "userId" to e.user.noHp, "totalAmount" to e.amount, "merchantTransactionNumber" to e.no,
        "merchantName" to "", "merchantId" to "6", "storeName" to "", "storeId" to "", "redirectURL" to "$host/emoney/pay/${e.no}",
        "redirectDataEmoney" to mapOf("redirect_url_http" to "$host/emoney/pay/${e.no}", "message" to "Rp${e.amount.toLong()}"))

    private fun host(c: StubBackend.Call) = "http://" + c.exchange.requestHeaders.getFirst("Host")

    /** The member's pay-later line: the limit of the pay-later membership (IdentityRoutes keeps its members). */
    @Suppress("UNCHECKED_CAST")
    private fun payLaterLimit(user: StubBackend.User) = b.identity.members[PAY_LATER].orEmpty()
        .firstOrNull { b.key(it["reffId"].toString()) == user.noHp }?.get("indodanaLimit") as MutableMap<String, Any?>?

    private fun payment(inv: Invoice) = mapOf("id" to inv.transactionNo, "transactionDate" to inv.date.toString(),
        "transactionNo" to inv.transactionNo, "transactionType" to inv.type, "paymentOptionName" to inv.paymentOption,
        "status" to inv.status, "totalAmount" to (if (inv.status == "PAID") inv.paidAmount else inv.total),
        "merchantTransactionNumber" to inv.merchantTransactionNumber, "merchantName" to inv.store.name,
        "merchantId" to inv.store.merchantId.toLong(), "storeName" to inv.store.name, "storeId" to inv.store.id.toString())

    /** As the app's InvoiceOrder (ResInvoiceOrder). */
    fun invoiceOrder(inv: Invoice): Map<String, Any?> {
        val user = inv.userPhone?.let { b.users[it] }
        return mapOf("id" to inv.transactionNo, "transactionDate" to inv.date, "transactionNo" to inv.transactionNo,
            "transactionType" to inv.type, "paymentOptionName" to inv.paymentOption, "status" to inv.status,
            "userName" to (user?.name ?: ""), "userPhone" to (inv.userPhone ?: ""), "userId" to (inv.userPhone ?: ""),
            "totalAmount" to inv.total, "merchantTransactionNumber" to inv.merchantTransactionNumber,
            "merchantName" to inv.store.name, "merchantId" to inv.store.merchantId, "storeName" to inv.store.name,
            "storeId" to inv.store.id.toString(), "namaProduk" to "", "idpel" to "", "periode" to "", "token" to "",
            "namaPelanggan" to "", "adminFee" to 0.0)
    }

    /** As the app's ResPosOrder: the order with one sub-order of its items, and its tax. */
    private fun posOrder(inv: Invoice): Map<String, Any?> {
        val now = inv.date.toString()
        val items = inv.items.mapIndexed { i, it ->
            mapOf("entryTime" to now, "updateTime" to now, "version" to "1", "id" to "${inv.transactionNo}-$i", "subOrderId" to "${inv.transactionNo}-1",
                "subOrderVariant" to "", "title" to it.title, "subtitle" to it.title, "notes" to "", "basicPrice" to it.price.toString(),
                "sellingPrice" to it.price, "requestQuantity" to it.qty, "rejectedQuantity" to "0", "approvedQuantity" to it.qty,
                "subtotalBeforeDiscount" to it.price * it.qty, "totalDiscount" to 0, "subtotalAfterDiscount" to it.price * it.qty,
                "discountDetail" to "", "itemState" to 1, "itemStateName" to "Diterima")
        }
        val sub = mapOf("entryTime" to now, "updatedTime" to now, "version" to "1", "subOrderId" to "${inv.transactionNo}-1",
            "orderId" to inv.transactionNo, "state" to "APPROVED", "totalAmount" to inv.subtotal, "amountBeforeDiscount" to inv.subtotal,
            "discount" to 0, "number" to 1, "created" to now, "discountDetail" to "", "items" to items)
        return mapOf("entryTime" to now, "updatedTime" to now, "version" to "1", "orderId" to inv.transactionNo,
            "orderName" to inv.merchantTransactionNumber, "costumerId" to (inv.userPhone ?: ""), "totalAmount" to inv.total.toInt(),
            "totalPayment" to inv.total.toInt(), "change" to "0", "paymentChange" to "0", "amountBeforeFeeAndDiscount" to inv.subtotal.toInt(),
            "taxValue" to (if (inv.taxPercent == 0) "" else inv.tax.toString()), "taxName" to (if (inv.taxPercent == 0) "" else "PB1"),
            "taxPercent" to inv.taxPercent.toString(), "amountBeforeFee" to inv.subtotal, "customerName" to "", "customerPhone" to (inv.userPhone ?: ""),
            "state" to "APPROVED", "status" to inv.status, "account" to inv.store.account.toString(), "storeId" to inv.store.id.toString(),
            "pointId" to inv.pointId, "groupId" to "", "created" to now, "discountAmount" to 0, "additionalFee" to 0, "closeDate" to "",
            "costumer" to "", "cancelById" to "", "reason" to "", "cancelByType" to "", "cancelBy" to "", "cancelDate" to "",
            "fromBayarind" to "1", "subOrder" to listOf(sub), "reffNumber" to inv.merchantTransactionNumber, "paymentDate" to "",
            "paymentStatus" to inv.status, "deliveryStatusName" to "", "tax" to emptyList<Any>())
    }

    /** As the app's StoreInfo: the cashier account of an outlet, with its store. */
    fun storeInfo(s: Store) = mapOf("avatar" to "", "active" to s.active, "address" to s.address, "connectId" to "", "email" to "",
        "entryTime" to "", "id" to s.account, "idNo" to "", "idType" to "", "level" to 1, "merchantId" to s.merchantId,
        "msisdn" to "", "name" to s.name, "qr" to "", "role" to 1, "updatedTime" to "", "version" to "1",
        "store" to mapOf("entryTime" to "", "updatedTime" to "", "version" to "1", "id" to s.id, "storeName" to s.name,
            "storeAddress" to s.address, "storeEmail" to "", "storeLogo" to "", "storeBanner" to "", "storeType" to "CASHIER",
            "storePhone" to "", "qr" to s.id.toString(), "qrPoint" to emptyList<Any>(), "autoConfirm" to 1,
            "merchantId" to s.merchantId, "isClose" to (1 - s.active), "schedule" to emptyList<Any>()))

    /** As the app's PromoResponse: a discount (reward type 2) of a percentage. */
    private fun promoResponse(p: Promo) = mapOf("id" to p.id, "accountId" to 0, "created" to "", "modified" to "", "name" to p.name,
        "status" to 1, "promoConditionTypeId" to 1, "promoRewardTypeId" to 2, "promoConditionOperand" to 0, "promoRewardOperand" to 1,
        "paymentChannelId" to "", "minPurchase" to p.minPurchase, "dateStart" to "", "dateFinish" to "", "timeStart" to "",
        "timeFinish" to "", "dateDay" to "", "isMultiple" to 0, "itemConditions" to emptyList<Any>(),
        "reward" to mapOf("text" to "Diskon ${p.percent}%", "product" to null, "discount" to mapOf("type" to 1, "value" to p.percent)),
        "selectedPromo" to emptyMap<String, Any>())

    companion object {
        /** The membership whose members pay later, as the payment screen asks for it. */
        const val PAY_LATER = "c05CSmxmdmlUeGtXdkFnYlAzYTJnQT09"
    }
}
