/*
 * Holds one transaction result: paid, admin and bill amounts as doubles, a list of msisdn entries,
 * a transaction id and a status string, all read by Gson. The nested TransactionStatus enum pairs
 * constant names with status texts. Equality and hashing cover all six properties.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OneKlikTransaction : Serializable{

    @SerializedName("paid_amount")
    var paidAmount : Double = 0.0

    /**
     * Compared with List.equals, which matches element by element in order, so the same entries in
     * a different order make two transactions unequal.
     */
    @SerializedName("msisdnlist")
    var msisdnlist : List<MsisdnOneklikResponse>? = null

    @SerializedName("admin_fee")
    var adminFee : Double = 0.0

    @SerializedName("bill_amount")
    var billAmount : Double = 0.0

    @SerializedName("transaction_id")
    var transactionID : String? = null

    @SerializedName("status")
    var status : String? = null

    /**
     * The text of DEVICE_ID_IS_DIFFERENT differs from its constant name, so matching against the
     * status string must use the status value, not the name.
     */
    enum class TransactionStatus(val status: String){
        DEVICE_ID_IS_DIFFERENT("DEVICE IS DIFFERENT"),
        SUCCESS("SUCCESS"),
        FAILED("FAILED")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is OneKlikTransaction) return false

        val e = other as OneKlikTransaction?
        if (this.paidAmount.compareTo(e!!.paidAmount) != 0) return false
        if (this.msisdnlist != e.msisdnlist) return false
        if (this.adminFee.compareTo(e.adminFee) != 0) return false
        if (this.billAmount.compareTo(e.billAmount) != 0) return false
        if (this.transactionID != e.transactionID) return false
        if (this.status != e.status) return false

        return true
    }

    override fun hashCode(): Int {
        var result = paidAmount.hashCode()
        result = 31 * result + if (msisdnlist == null) 0 else msisdnlist!!.hashCode()
        val __adminFee = adminFee
        result = 31 * result + __adminFee.hashCode()
        val __billAmount = billAmount
        result = 31 * result + __billAmount.hashCode()
        result = 31 * result + if (transactionID == null) 0 else transactionID!!.hashCode()
        result = 31 * result + if (status == null) 0 else status!!.hashCode()

        return result
    }

    override fun toString(): String {
        return "ResOneKlikTransaction(paidAmount=$paidAmount, msisdnlist=$msisdnlist, adminFee=$adminFee, " +
                "billAmount=$billAmount, transactionID=$transactionID, status=$status)"
    }



}
