/*
 * Models a credit card as an Account, holding card, issuer, verification and user profile data.
 * The holder name and account number lookups come from namaRekening and noRekening.
 */
package app.model

data class CreditCardAccount(
    @JvmField val id: String,
    @JvmField var noHp: String,
    override var noRekening: String,
    override var namaRekening: String,
    @JvmField val ccId: String,
    @JvmField val issuerId: Long?,
    @JvmField val issuerName: String?,
    @JvmField val userProfileId: String,
    @JvmField val userProfileName: String,
    @JvmField val cardName: String?,
    @JvmField val cardNumber: String,
    @JvmField val expiredDate: String,
    @JvmField var cvv: String?,
    @JvmField val verifyCode: String,
    @JvmField val verified: Boolean
) : Account() {
    /**
     * Returns namaRekening as it is now, so assigning that var changes what later calls return.
     */
    override fun getAccountHolderName(): String {
        return namaRekening
    }

    override fun getAccountNumber(): String {
        return noRekening
    }
}
