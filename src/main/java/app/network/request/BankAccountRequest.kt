/*
 * Carries a bank id, noRekening and namaRekening as a Gson request body, and implements
 * java.io.Serializable so instances can also be written with Java serialization.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BankAccountRequest(
    @SerializedName("bankId")
    val bankId: String,
    @SerializedName("noRekening")
    val noRekening: String,
    @SerializedName("namaRekening")
    val namaRekening: String
): Serializable {
    /**
     * Prints under the label ReqBankAccount, not the class name, and lists all three fields.
     */
    override fun toString(): String {
        return "ReqBankAccount(bankId=$bankId, noRekening=$noRekening, namaRekening=$namaRekening)"
    }
}
