package app.model

/**
 * Holder name and account number come from the mutable namaRekening and noRekening, not from
 * cardNumber or userProfileName.
 */
data class CreditCardAccount(
    val id: String,
    var noHp: String,
    var noRekening: String,
    var namaRekening: String,
    val ccId: String,
    val issuerId: Long?,
    val issuerName: String?,
    val userProfileId: String,
    val userProfileName: String,
    val cardName: String?,
    val cardNumber: String,
    val expiredDate: String,
    var cvv: String?,
    val verifyCode: String,
    val verified: Boolean
) : Account() {
    override fun getAccountHolderName(): String {
        return namaRekening
    }

    override fun getAccountNumber(): String {
        return noRekening
    }
}
