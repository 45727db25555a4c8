// Part of the stand-in backend (StubBackend): top-up, transfer, withdrawal and split bill.
package ewallet.backend

class MoneyRoutes(private val b: StubBackend) {

    /** The smallest top-up the service takes (the app's own minimum, TopUpBcaFragment: Rp10.000). */
    val minTopUp = 10_000.0

    /** The most a wallet may hold (the account detail's maxTrxAmount). */
    val maxBalance = 10_000_000.0

    /** The banks a member can withdraw to, by the id the app's bank list sends (AddBankAccountDialog). */
    val banks = mapOf("1" to "BCA", "2" to "Mandiri", "3" to "BNI", "4" to "BRI", "8" to "Permata")

    /** Virtual-account prefixes (the top-up instructions): each is followed by the member's phone number. */
    val vaPrefixes = mapOf("39218" to "BCA", "8469" to "Permata", "25819" to "BRI", "800682" to "BNI", "7560" to "Danamon")

    init {
        // the top-up check the app makes before a OneKlik top-up (AmountRequest -> LimitTopUp)
        b.route("POST", "/b2c/account/limit/topup", true) { c ->
            val amount = c.json.get("amount")?.asDouble ?: 0.0
            checkTopUp(c.user!!, amount)
            mapOf("limitTopUp" to (maxBalance - c.user.balance).toLong().toString())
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
