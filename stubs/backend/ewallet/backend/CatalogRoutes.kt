// Part of the stand-in backend (StubBackend): merchant catalogues, orders, flash sale and nearby merchants, beacons.
// Also stands in for the order host the app reaches through Volley (OrderPaymentViewModel), served under /order-host.
package ewallet.backend

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class CatalogRoutes(private val b: StubBackend) {

    class Variant(val id: Int, val name: String, val price: Int, val stock: Int? = null)
    class Product(val id: Int, val categoryId: Int, val categoryName: String, val name: String, val variants: List<Variant>)
    class Point(val id: Int, val label: String)
    class Merchant(
        val id: Int, val name: String, val address: String, val lat: Double, val lng: Double,
        val flashSale: Boolean, val special: Boolean, val points: List<Point>, val products: List<Product>
    )

    /** Merchants (one store each, store id = merchant id), their tables and menus. */
    val merchants = mutableListOf(
        Merchant(101, "Warung Nusantara", "Jl. Sabang 12, Jakarta", -6.1862, 106.8230, flashSale = true, special = true,
            points = listOf(Point(0, "Take Away"), Point(1, "Meja 1"), Point(2, "Meja 2")),
            products = listOf(
                Product(11, 1, "Makanan", "Nasi Goreng", listOf(Variant(111, "Nasi Goreng", 25000))),
                Product(12, 1, "Makanan", "Mie Ayam", listOf(Variant(121, "Mie Ayam", 20000, stock = 10))),
                Product(21, 2, "Minuman", "Es Teh", listOf(Variant(211, "Manis", 5000), Variant(212, "Tawar", 4000))))),
        Merchant(102, "Kopi Senja", "Jl. Cikini Raya 5, Jakarta", -6.1900, 106.8380, flashSale = true, special = false,
            points = listOf(Point(0, "Take Away"), Point(1, "Meja 1")),
            products = listOf(
                Product(31, 3, "Kopi", "Kopi Susu", listOf(Variant(311, "Panas", 18000), Variant(312, "Dingin", 20000))),
                Product(41, 4, "Roti", "Roti Bakar", listOf(Variant(411, "Roti Bakar", 15000))))),
        Merchant(103, "Bakso Pak Kumis", "Jl. Braga 8, Bandung", -6.9175, 107.6191, flashSale = true, special = true,
            points = listOf(Point(0, "Take Away")),
            products = listOf(Product(51, 5, "Bakso", "Bakso Urat", listOf(Variant(511, "Bakso Urat", 22000)))))
    )

    /** Merchants farther than this from the asked point are not near it. */
    var nearbyKm = 25.0

    /** The flash sale's end, as the server's clock runs. */
    var flashSaleEnd: Long = System.currentTimeMillis() + 2 * 3600_000L

    /** Orders by transaction number (the order detail's shape), and the invoices they make (InvoiceOrder's shape). */
    val orders = ConcurrentHashMap<String, MutableMap<String, Any?>>()
    val invoices = ConcurrentHashMap<String, MutableMap<String, Any?>>()

    /** Messages sent to a store's staff ("buzz"), as "storeId/pointId: message". */
    val buzzes = mutableListOf<String>()

    init {
        b.route("POST", "/trx/flash/sale", true) { c ->
            listing(c, merchants.filter { it.flashSale }) + mapOf(
                "showFlashSale" to true, "showCountDown" to true,
                "serverTime" to time(System.currentTimeMillis()), "startFlashSale" to time(flashSaleEnd - 6 * 3600_000L),
                "endFlashSale" to time(flashSaleEnd), "titleFlashSale" to "Flash Sale",
                "descriptionFlashSale" to "Diskon menu pilihan dari merchant di dekat kamu")
        }
        b.route("POST", "/trx/banner/merchant", true) { c -> listing(c, merchants.filter { it.special }) }
        b.route("GET", "/b2c/trx/catalog/([^/]+)", true) { c -> catalog(c.params[0]) }
        b.route("GET", "/b2c/trx/store/([^/]+)", true) { c -> storeInfo(merchant(c.params[0])) }
        b.route("POST", "/b2c/trx/order", true) { c -> order(c) }
        b.route("GET", "/public/variant/([^/]+)/([^/]+)/([^/]+)", false) { c ->
            // the merchant is the one the stores' QR codes name (C:000001:<store>), the store is the link's
            val m = merchants.firstOrNull { it.id.toString() == c.params[2] }?.takeIf { c.params[0].toIntOrNull() == 1 }
                ?: throw StubBackend.Failure("404", "Toko tidak ditemukan")
            val (pr, v) = variant(c.params[1].toIntOrNull())?.takeIf { m.products.contains(it.first) }
                ?: throw StubBackend.Failure("121", "Menu tidak ditemukan")
            mapOf("id" to v.id.toString(), "name" to if (pr.name == v.name) v.name else "${pr.name} ${v.name}",
                "sellingPrice" to v.price.toString(), "unlimited" to (if (v.stock == null) 1 else 0), "stock" to (v.stock ?: 0).toString(),
                "description" to "", "image" to "", "assetUrl" to "", "store" to mapOf("storeName" to m.name, "outletName" to m.name, "storeBanner" to "", "storeLogo" to "", "id" to m.id.toString()))
        }
        b.route("GET", "/b2c/trx/order/([^/]+)", true) { c -> orders[c.params[0]] ?: throw StubBackend.Failure("404", "Order tidak ditemukan") }
        b.route("GET", "/b2c/trx/payment/([^/]+)", true) { c -> invoices[c.params[0]] ?: throw StubBackend.Failure("404", "Invoice tidak ditemukan") }
        b.route("POST", "/b2c/trx/order/buzz", true) { c ->
            val m = merchants.firstOrNull { it.id.toString() == c.str("storeId") } ?: throw StubBackend.Failure("404", "Toko tidak ditemukan")
            val point = c.str("pointId")?.removePrefix("P")?.toIntOrNull()
            if (m.points.none { it.id == point }) throw StubBackend.Failure("404", "Meja tidak ditemukan")
            buzzes += "${m.id}/$point: ${c.str("message")}"
            "Buzz terkirim"
        }
        // the order host (Volley): unsigned, and its data wraps the order in a status of its own
        b.webPage("/order-host/b2c/trx/order/([^/]+)", "GET") { c ->
            mapOf("status" to "SUCCESS", "data" to (orders[c.params[0]] ?: throw StubBackend.Failure("404", "Order tidak ditemukan")))
        }
    }

    /** The merchants near the asked point (all of them without a point), nearest first, a page at a time (pages from 1). */
    private fun listing(c: StubBackend.Call, list: List<Merchant>): Map<String, Any?> {
        val lat = c.str("latitude")?.toDoubleOrNull()
        val lng = c.str("longitude")?.toDoubleOrNull()
        val near = if (lat == null || lng == null) list
        else list.filter { km(lat, lng, it.lat, it.lng) <= nearbyKm }.sortedBy { km(lat, lng, it.lat, it.lng) }
        val size = c.json.get("size")?.asInt?.takeIf { it > 0 } ?: 10
        val page = (c.json.get("page")?.asInt ?: 1).coerceAtLeast(1)
        val items = near.drop((page - 1) * size).take(size).map { m ->
            mapOf("id" to m.id.toString(), "merchantName" to m.name, "address" to m.address, "latitude" to m.lat,
                "longitude" to m.lng, "imageUrl" to "", "merchantCategory" to "Restoran", "description" to m.name,
                "noHp" to "", "email" to "", "website" to "", "facebook" to "", "instagram" to "")
        }
        return mapOf("index" to page, "size" to items.size, "total" to near.size, "contents" to items, "input" to "", "sort" to "")
    }

    /** A store code as the app sends it: "C:000001:<store>" with an optional ":P<point>". */
    fun merchant(code: String): Merchant {
        val id = code.split(':').getOrNull(2)?.toIntOrNull()
        return merchants.firstOrNull { it.id == id } ?: throw StubBackend.Failure("404", "Toko tidak ditemukan")
    }

    private fun point(m: Merchant, code: String): Point {
        val id = code.split(':').getOrNull(3)?.removePrefix("P")?.toIntOrNull() ?: 0
        return m.points.firstOrNull { it.id == id } ?: throw StubBackend.Failure("404", "Meja tidak ditemukan")
    }

    private fun store(m: Merchant) = mutableMapOf<String, Any?>("id" to m.id, "storeName" to m.name, "outletName" to m.name,
        "storeAddress" to m.address, "provinceId" to "31", "cityId" to "3171", "storeLogo" to "", "storeBanner" to "",
        "storeType" to "RESTO", "storePhone" to "0215550${m.id}", "qr" to "C:000001:${m.id}", "merchantId" to m.id,
        "autoConfirm" to 0, "assignAccount" to emptyList<Any>(), "entryTime" to 0, "updatedTime" to 0, "version" to 1,
        "storeEmail" to "", "isClose" to 0)

    private fun catalog(code: String): Map<String, Any?> {
        val m = merchant(code)
        val p = point(m, code)
        return mapOf("assetURL" to "", "store" to store(m), "customerTable" to mapOf("pointId" to "P${p.id}", "label" to p.label),
            // the older catalogue screens read the same call as a Catalog: the store's fields at the top
            "updatedTime" to "", "merchantId" to m.id, "storeName" to m.name, "storeAddress" to m.address, "storeLogo" to "",
            "storeBanner" to "", "storePhone" to "0215550${m.id}", "qr" to code, "storeId" to m.id, "pointId" to "P${p.id}",
            "catalog" to m.products.map { pr ->
                mapOf("id" to pr.id, "categoryId" to pr.categoryId, "categoryName" to pr.categoryName, "accountId" to m.id,
                    "name" to pr.name, "description" to "", "image" to "", "variants" to pr.variants.map { v ->
                        mapOf("id" to v.id, "productId" to pr.id, "name" to v.name, "capitalPrice" to "0", "sellingPrice" to v.price,
                            "description" to "", "sku" to "SKU${v.id}", "unlimited" to (if (v.stock == null) 1 else 0),
                            "sendMinStockNotif" to "0", "minStockNotif" to "0", "productUnitld" to "1", "stock" to (v.stock ?: 0))
                    })
            })
    }

    private fun storeInfo(m: Merchant) = mapOf("id" to m.id, "name" to m.name, "msisdn" to "0215550${m.id}", "email" to "",
        "address" to m.address, "active" to 1, "idType" to "KTP", "idNo" to "", "role" to 1, "connectId" to "", "avatar" to "",
        "level" to 1, "qr" to "C:000001:${m.id}", "merchantId" to m.id.toString(), "entryTime" to "", "updatedTime" to "",
        "version" to "1", "store" to store(m) + mapOf("merchantId" to m.id.toString(),
            "qrPoint" to m.points.map { mapOf("pointId" to it.id, "label" to it.label) }))

    private fun variant(id: Int?) = merchants.asSequence().flatMap { it.products }.flatMap { p -> p.variants.map { p to it } }
        .firstOrNull { it.second.id == id }

    /** An order of the store's items at a table: priced from the menu, kept as an order and as a pending invoice. */
    private fun order(c: StubBackend.Call): Map<String, Any?> {
        val u = c.user!!
        val m = merchants.firstOrNull { it.id.toString() == c.str("storeId") } ?: throw StubBackend.Failure("404", "Toko tidak ditemukan")
        // a shop order (deep link) names no table
        val p = c.str("pointId").takeUnless { it.isNullOrBlank() }?.let { id ->
            m.points.firstOrNull { "P${it.id}" == id } ?: throw StubBackend.Failure("404", "Meja tidak ditemukan")
        }
        val details = c.json.getAsJsonArray("orderDetails")?.map { it.asJsonObject }.orEmpty()
        if (details.isEmpty()) throw StubBackend.Failure("120", "Pesanan masih kosong")
        val now = System.currentTimeMillis()
        val trx = "ORD$now"
        val items = details.mapIndexed { i, d ->
            val (product, v) = variant(d.get("itemId")?.asString?.toIntOrNull())
                ?.takeIf { (pr, _) -> m.products.contains(pr) } ?: throw StubBackend.Failure("121", "Menu tidak ditemukan")
            val qty = d.get("quantity").asInt
            if (qty < 1) throw StubBackend.Failure("122", "Jumlah tidak valid")
            if (v.stock != null && qty > v.stock) throw StubBackend.Failure("123", "Stok ${product.name} tidak cukup")
            val name = if (product.name == v.name) v.name else "${product.name} ${v.name}"
            val note = d.get("description")?.asString.orEmpty()
            mapOf("id" to "$trx-$i", "subOrderId" to "$trx-1", "subOrderVariant" to v.id.toString(), "title" to name, "subtitle" to "",
                "notes" to note, "basicPrice" to v.price.toString(), "sellingPrice" to v.price.toDouble(), "requestQuantity" to qty,
                "rejectedQuantity" to "0", "approvedQuantity" to qty, "subtotalBeforeDiscount" to (v.price * qty).toDouble(),
                "totalDiscount" to 0, "subtotalAfterDiscount" to (v.price * qty).toDouble(), "discountDetail" to "", "itemState" to 1,
                "itemStateName" to "NEW", "entryTime" to time(now), "updateTime" to time(now), "version" to "1",
                // the order host's names for the same item
                "productId" to v.id.toString(), "productName" to name, "priceBeforeDiscount" to v.price.toDouble(),
                "price" to v.price.toDouble(), "quantity" to qty, "status" to 1, "sold" to 0, "description" to note, "image" to "")
        }
        val total = items.sumOf { it["subtotalAfterDiscount"] as Double }
        orders[trx] = mutableMapOf("orderId" to trx, "orderName" to m.name, "costumerId" to u.noHp, "totalAmount" to total.toInt(),
            "totalPayment" to 0, "change" to "0", "paymentChange" to "0", "amountBeforeFeeAndDiscount" to total.toInt(),
            "taxValue" to "0", "taxName" to "", "taxPercent" to "0", "amountBeforeFee" to total, "customerName" to u.name,
            "customerPhone" to u.noHp, "state" to "1", "status" to "0", "account" to u.noHp, "storeId" to m.id.toString(),
            "pointId" to (p?.let { "P${it.id}" } ?: ""), "groupId" to "", "created" to time(now), "entryTime" to time(now), "updatedTime" to time(now),
            "version" to "1", "discountAmount" to 0, "additionalFee" to 0, "closeDate" to "", "reffNumber" to trx,
            "paymentStatus" to "PENDING", "deliveryStatusName" to "", "tax" to emptyList<Any>(),
            "storePoint" to p?.let { mapOf("pointId" to it.id, "label" to it.label, "storeId" to m.id, "status" to 1, "qr" to "C:000001:${m.id}:P${it.id}") },
            "store" to mapOf("storeName" to m.name, "storeAddress" to m.address, "storePhone" to "0215550${m.id}", "ownerName" to m.name,
                "latitude" to m.lat.toString(), "longitude" to m.lng.toString(), "businessType" to "RESTO", "ownerEmail" to "", "isClose" to 0),
            "subOrder" to listOf(mapOf("subOrderId" to "$trx-1", "orderId" to trx, "state" to "1", "totalAmount" to total,
                "amountBeforeDiscount" to total, "discount" to 0, "number" to 1, "created" to time(now), "discountDetail" to "",
                "entryTime" to time(now), "updatedTime" to time(now), "version" to "1", "items" to items)))
        invoices[trx] = mutableMapOf("id" to trx, "transactionDate" to now, "transactionNo" to trx, "transactionType" to "ORDER",
            "status" to "PENDING", "userName" to u.name, "userPhone" to u.noHp, "userId" to u.noHp, "totalAmount" to total,
            "merchantTransactionNumber" to trx, "merchantName" to m.name, "merchantId" to m.id.toString(),
            "storeName" to m.name, "storeId" to m.id.toString())
        b.payments.addOrder(trx, u.noHp, m.id, m.name, m.address, items.map {
            PaymentRoutes.Item(it["title"] as String, it["sellingPrice"] as Double, it["requestQuantity"] as Int) })
        return mapOf("transactionNumber" to trx, "transactionDate" to time(now), "merchantId" to m.id,
            "merchantTransactionNumber" to trx, "merchantName" to m.name, "sellerId" to m.id.toString(), "sellerName" to m.name,
            "sellerPhone" to "0215550${m.id}", "sellerAddress" to m.address, "storeId" to m.id.toString(), "pointId" to (p?.let { "P${it.id}" } ?: ""),
            "userId" to u.noHp, "userName" to u.name, "userPhone" to u.noHp, "status" to "PENDING",
            "description" to (p?.label ?: ""), "totalAmount" to total)
    }

    /** The order's invoice was paid (PaymentRoutes). */
    fun paid(trx: String) {
        invoices[trx]?.put("status", "PAID")
        orders[trx]?.put("paymentStatus", "PAID")
    }

    private fun time(millis: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(millis))

    private fun km(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val r = Math.toRadians(1.0)
        val a = sin((lat2 - lat1) * r / 2).pow(2) + cos(lat1 * r) * cos(lat2 * r) * sin((lng2 - lng1) * r / 2).pow(2)
        return 2 * 6371 * asin(sqrt(a))
    }
}
