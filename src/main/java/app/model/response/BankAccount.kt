/*
 * Holds one bank account as Gson reads it, mapping JSON keys such as "namaBank" onto properties
 * through @SerializedName, and implements Serializable so the object can go through Java
 * serialization. equals and hashCode both cover the same nine properties, so two accounts that are
 * equal by value always give the same hash.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BankAccount(
    @SerializedName("id")
    val id: String,
    @SerializedName("bankId")
    val bankId: String,
    @SerializedName("namaBank")
    val bankName: String,
    @SerializedName("kodeBI")
    val kodeBI: String,
    @SerializedName("kodeSWIFT")
    val kodeSWIFT: String,

    @SerializedName("noRekening")
    val noRekening: String,
    @SerializedName("namaRekening")
    val namaRekening: String,
    @SerializedName("verifyCode")
    val verifyCode: String?,
    @SerializedName("verified")
    val verified: Boolean = false,
) : Serializable {
    /**
     * Two accounts are equal only when every property matches; strings compare by content, and a
     * null verifyCode equals only another null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BankAccount) return false

        val resBankAccount = other as BankAccount?

        if (id != resBankAccount!!.id) return false
        if (bankId != resBankAccount!!.bankId) return false
        if (bankName != resBankAccount!!.bankName) return false
        if (kodeBI != resBankAccount!!.kodeBI) return false
        if (kodeSWIFT != resBankAccount!!.kodeSWIFT) return false
        if (noRekening != resBankAccount!!.noRekening) return false
        if (namaRekening != resBankAccount!!.namaRekening) return false
        if (verifyCode != resBankAccount!!.verifyCode) return false
        if (verified != resBankAccount!!.verified) return false

        return true
    }

    /**
     * Folds each property into a running total as 31 * result + next hash; with id hashing to 5
     * and bankId to 7, the second step gives 31 * 5 + 7 = 162. A null verifyCode adds 0 through
     * Kotlin's nullable hashCode, verified adds 1 or 0, and Int overflow wraps.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + bankId.hashCode()
        result = 31 * result + bankName.hashCode()
        result = 31 * result + kodeBI.hashCode()
        result = 31 * result + kodeSWIFT.hashCode()
        result = 31 * result + noRekening.hashCode()
        result = 31 * result + namaRekening.hashCode()
        result = 31 * result + verifyCode.hashCode()
        result = 31 * result + (if (verified) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ResBankAccount(id=$id, bankId=$bankId, bankName=$bankName, kodeBI=$kodeBI, kodeSWIFT=$kodeSWIFT, noRekening=$noRekening, namaRekening=$namaRekening, verifyCode=$verifyCode, verified=$verified)"
    }
}
