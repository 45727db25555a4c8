// Part of the stand-in backend (StubBackend): top-up, transfer, withdrawal and split bill.
package ewallet.backend

class MoneyRoutes(private val b: StubBackend) {

    /** The smallest top-up the service takes (the app's own minimum, TopUpBcaFragment: Rp10.000). */
    val minTopUp = 10_000.0

    /** The most a wallet may hold (the account detail's maxTrxAmount). */
    val maxBalance = 10_000_000.0

    /** The banks a member can withdraw to, by the id the app's bank list sends (AddBankAccountDialog). */
    val banks = mapOf("1" to "BANK BCA", "2" to "BANK MANDIRI", "3" to "BANK BNI", "4" to "BANK BRI", "8" to "BANK PERMATA")

    /** Virtual-account prefixes (the top-up instructions): each is followed by the member's phone number. */
    val vaPrefixes = mapOf("39218" to "BCA", "8469" to "Permata", "25819" to "BRI", "800682" to "BNI", "7560" to "Danamon")

    /** OneKlik top-ups BCA has debited, waiting for the app's confirmation: transaction id to member and amount. */
    private val pending = java.util.concurrent.ConcurrentHashMap<String, Pair<String, Double>>()

    init {
        // the top-up check the app makes before a OneKlik top-up (AmountRequest -> LimitTopUp)
        b.route("POST", "/b2c/account/limit/topup", true) { c ->
            val amount = c.json.get("amount")?.asDouble ?: 0.0
            val u = c.user!!
            checkTopUp(u, amount)
            mapOf("limitTopUp" to (maxBalance - u.balance).toLong().toString())
        }
        // OneKlik top-up: the service asks BCA to debit the linked account (the fee on top), then the
        // app confirms the transaction and the wallet is credited
        b.route("POST", "/b2c/trx/v2/payment/oneklik/insert", true) { c ->
            val u = c.user!!
            val account = b.main.oneKlik[u.noHp].orEmpty().firstOrNull { it["credentialNumber"] == c.str("xcoid") || it["xcoId"] == c.str("xcoid") }
                ?: throw StubBackend.Failure("123", "Akun BCA OneKlik tidak ditemukan")
            val amount = c.json.get("totalAmount").asDouble
            val fee = c.json.get("adminFee")?.asDouble ?: 0.0
            checkTopUp(u, amount)
            if (amount + fee > (account["maxLimit"] as Number).toDouble()) throw StubBackend.Failure("124", "Melebihi limit BCA OneKlik")
            val id = "OK" + System.nanoTime()
            pending[id] = u.noHp to amount
            mapOf("transaction_id" to id, "status" to "SUCCESS", "paid_amount" to amount + fee, "admin_fee" to fee, "bill_amount" to amount)
        }
        b.route("POST", "/b2c/trx/v2/payment", true) { c ->
            if (c.str("transactionType") != "TOPUP_ONE_KLIK") throw StubBackend.Pass
            val u = c.user!!
            val id = c.str("transactionNo") ?: ""
            val (noHp, amount) = pending[id]?.takeIf { it.first == u.noHp } ?: throw StubBackend.Failure("125", "Transaksi tidak ditemukan")
            pending.remove(id)
            u.balance += amount
            b.record(u, "TOPUP_ONE_KLIK", amount, null)
            u.history.last().addProperty("transactionNo", id)
            u.history.last().addProperty("paymentOptionName", "ONE_KLIK")
            mapOf("id" to id, "transactionNo" to id, "transactionType" to "TOPUP_ONE_KLIK", "paymentOptionName" to "ONE_KLIK",
                "status" to "PAID", "userName" to u.name, "userPhone" to "0" + noHp, "totalAmount" to amount,
                "transactionDate" to System.currentTimeMillis().toString())
        }
    }

    private fun checkTopUp(user: StubBackend.User, amount: Double) {
        if (amount < minTopUp) throw StubBackend.Failure("120", "Minimal top up Rp10.000")
        if (user.balance + amount > maxBalance) throw StubBackend.Failure("121", "Saldo melebihi batas maksimal")
    }

    /**
     * A bank pays [amount] into virtual account [va] (what the bank's notification tells the service):
     * the member's balance rises and the top-up shows in history. Returns the transaction number.
     */
    fun payVirtualAccount(va: String, amount: Double): String {
        val number = va.replace(" ", "")
        val prefix = vaPrefixes.keys.firstOrNull { number.startsWith(it) }
            ?: throw StubBackend.Failure("122", "Nomor virtual account tidak dikenal")
        val user = b.users[b.key(number.removePrefix(prefix))]
            ?: throw StubBackend.Failure("122", "Nomor virtual account tidak dikenal")
        checkTopUp(user, amount)
        user.balance += amount
        val no = b.record(user, "TOPUP_TRANSFER_BANK", amount, null, prefix)
        user.history.last().addProperty("paymentOptionName", vaPrefixes[prefix] + " Virtual Account")
        return no
    }
}
