/*
 * Holds an account's id, number, name, two balances and PIN flag read from JSON. It can convert
 * itself into a WalletAccount, and it compares, hashes and prints itself by all six properties.
 */
package app.model.response

import app.model.WalletAccount
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VirtualAccount: Serializable {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("noRekening")
    var noRekening: String? = null

    @SerializedName("namaRekening")
    var namaRekening: String? = null

    @SerializedName("balance")
    var balance: Double = 0.0

    @SerializedName("pinStatus")
    var pinStatus: Boolean = false

    @SerializedName("pointBalance")
    var pointBalance: Double = 0.0

    /**
     * Builds a WalletAccount with the caller's noHp first, then noRekening, namaRekening and id
     * with null replaced by an empty string. balance, pinStatus and pointBalance are passed
     * through unchanged.
     */
    fun toAccountInfo(noHp: String) = WalletAccount(noHp, noRekening.orEmpty(), namaRekening.orEmpty(), id.orEmpty(),
            balance, pinStatus, pointBalance)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VirtualAccount) return false

        if (id != other.id) return false
        if (noRekening != other.noRekening) return false
        if (namaRekening != other.namaRekening) return false
        if (balance != other.balance) return false
        if (pinStatus != other.pinStatus) return false
        if (pointBalance != other.pointBalance) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (noRekening?.hashCode() ?: 0)
        result = 31 * result + (namaRekening?.hashCode() ?: 0)
        result = 31 * result + balance.hashCode()
        // Adds 1 for true and 0 for false. Example: a default account hashes to 0, but with
        // pinStatus true the result becomes 1 here, and 31 * 1 + 0 = 31 after pointBalance.
        result = 31 * result + (if (pinStatus) 1 else 0)
        result = 31 * result + pointBalance.hashCode()
        return result
    }

    override fun toString(): String {
        return "ResVirtualAccount(" +
                "id=" + id +
                ", noRekening=" + noRekening +
                ", namaRekening=" + namaRekening +
                ", balance=" + balance +
                ", pinStatus=" + pinStatus +
                ", pointBalance=" + pointBalance +
                ')'
    }
}
