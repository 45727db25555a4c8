/*
 * Represents a withdrawal request as Gson reads it: identifiers, account and bank details, an
 * amount, a request time held as a Long, a status of type WithdrawalActivity.RequestStatus, and
 * reason, notes and reference texts. The four numeric fields default to 0 when absent, while the
 * ten lateinit fields stay unset. equals, hashCode and toString read all fourteen fields, so each
 * of them throws until every lateinit field is set.
 */
package app.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import net.velrolia.ewallet.ui.withDrawal.WithdrawalActivity

class Withdrawal : Serializable {
    @SerializedName("id")
    var id: Long = 0L

    @SerializedName("userId")
    lateinit var userId: String

    @SerializedName("idRekening")
    var idRekening: Long = 0L

    @SerializedName("noRekening")
    lateinit var noRekening: String

    @SerializedName("namaRekening")
    lateinit var namaRekening: String

    @SerializedName("sellerName")
    lateinit var sellerName: String

    @SerializedName("kodeBank")
    lateinit var kodeBank: String

    @SerializedName("namaBank")
    lateinit var namaBank: String

    /**
     * A missing amount key reads as 0.0, the same as an explicit zero.
     */
    @SerializedName("amount")
    var amount: Double = 0.0

    @SerializedName("requestDate")
    var requestDate: Long = 0L

    /**
     * Ties this model to the type nested in WithdrawalActivity, so changing that type changes how
     * Gson maps the status key and what equals compares.
     */
    @SerializedName("status")
    lateinit var status: WithdrawalActivity.RequestStatus

    @SerializedName("rejectedReason")
    lateinit var rejectedReason: String

    @SerializedName("notes")
    lateinit var notes: String

    @SerializedName("reffCode")
    lateinit var reffCode: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Withdrawal) return false
        if (id != other.id) return false
        if (userId != other.userId) return false
        if (idRekening != other.idRekening) return false
        if (noRekening != other.noRekening) return false
        if (namaRekening != other.namaRekening) return false
        if (sellerName != other.sellerName) return false
        if (kodeBank != other.kodeBank) return false
        if (namaBank != other.namaBank) return false
        // compareTo keeps equality consistent with Double.hashCode, treating 0.0 and -0.0 as
        // different and NaN as equal to itself.
        if (amount.compareTo(other.amount) != 0) return false
        if (requestDate != other.requestDate) return false
        if (status != other.status) return false
        if (rejectedReason != other.rejectedReason) return false
        if (notes != other.notes) return false
        if (reffCode != other.reffCode) return false
        return true
    }

    override fun hashCode(): Int {
        // Long.hashCode folds the high 32 bits into the low 32 bits by XOR; for example, id 5
        // gives 5 and id 2^32 gives 1.
        var result = id.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + idRekening.hashCode()
        result = 31 * result + noRekening.hashCode()
        result = 31 * result + namaRekening.hashCode()
        result = 31 * result + sellerName.hashCode()
        result = 31 * result + kodeBank.hashCode()
        result = 31 * result + namaBank.hashCode()
        result = 31 * result + amount.hashCode()
        result = 31 * result + requestDate.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + rejectedReason.hashCode()
        result = 31 * result + notes.hashCode()
        result = 31 * result + reffCode.hashCode()
        return result
    }

    override fun toString(): String =
        "ResWithdrawal(id=$id, userId=$userId, idRekening=$idRekening, noRekening=$noRekening, " +
            "namaRekening=$namaRekening, sellerName=$sellerName, kodeBank=$kodeBank, namaBank=$namaBank, " +
            "amount=$amount, requestDate=$requestDate, status=$status, rejectedReason=$rejectedReason, " +
            "notes=$notes, reffCode=$reffCode)"
}
