/*
 * Holds one order or invoice reply that Gson maps from the @SerializedName keys, with value
 * equality, a matching hash and a readable string. Every property is a val with an empty-string or
 * 0 default. A key the reply lacks therefore leaves that default in place rather than null.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InvoicePosOrder : Serializable {

    @SerializedName("reason")
    val reason: String = ""

    @SerializedName("code")
    val code: String = ""

    @SerializedName("trxNo")
    val trxNo: String = ""

    @SerializedName("orderId")
    val orderId: String = ""

    @SerializedName("updateTime")
    val updateTime: String = ""

    @SerializedName("tax")
    val tax: String = ""

    @SerializedName("storeId")
    val storeId: Int = 0

    @SerializedName("version")
    val version: String = ""

    @SerializedName("url")
    val url: String = ""

    @SerializedName("directTo")
    val directTo: String = ""

    @SerializedName("closeDate")
    val closeDate: String = ""

    @SerializedName("accountId")
    val accountId: String = ""

    @SerializedName("entryTime")
    val entryTime: String = ""

    @SerializedName("total")
    val total: Int = 0

    @SerializedName("id")
    val id: String = ""

    @SerializedName("state")
    val state: String = ""

    @SerializedName("status")
    val status: String = ""

    /**
     * Compares all seventeen fields in declaration order and returns false at the first mismatch.
     * Because missing keys keep their defaults, a reply without a reason key equals one whose
     * reason is an empty string, and the same goes for the other fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InvoicePosOrder) return false

        if (reason != other.reason) return false
        if (code != other.code) return false
        if (trxNo != other.trxNo) return false
        if (orderId != other.orderId) return false
        if (updateTime != other.updateTime) return false
        if (tax != other.tax) return false
        if (storeId != other.storeId) return false
        if (version != other.version) return false
        if (url != other.url) return false
        if (directTo != other.directTo) return false
        if (closeDate != other.closeDate) return false
        if (accountId != other.accountId) return false
        if (entryTime != other.entryTime) return false
        if (total != other.total) return false
        if (id != other.id) return false
        if (state != other.state) return false
        if (status != other.status) return false

        return true
    }

    /**
     * Folds the fields as result = 31 * result + hash, adding storeId and total as raw Int values.
     * Example: with the first six strings empty (hash 0) and storeId 3, the result is 3 after that
     * step. It is then multiplied by 31 at each of the ten later steps, wrapping on Int overflow.
     */
    override fun hashCode(): Int {
        var result = reason.hashCode()
        result = 31 * result + code.hashCode()
        result = 31 * result + trxNo.hashCode()
        result = 31 * result + orderId.hashCode()
        result = 31 * result + updateTime.hashCode()
        result = 31 * result + tax.hashCode()
        result = 31 * result + storeId
        result = 31 * result + version.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + directTo.hashCode()
        result = 31 * result + closeDate.hashCode()
        result = 31 * result + accountId.hashCode()
        result = 31 * result + entryTime.hashCode()
        result = 31 * result + total
        result = 31 * result + id.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + status.hashCode()
        return result
    }

    /**
     * The label is ResInvoicePosOrder, not the class name; the fields print in declaration order.
     */
    override fun toString(): String {
        return "ResInvoicePosOrder(reason=$reason, code=$code, trxNo=$trxNo, orderId=$orderId, updateTime=$updateTime, tax=$tax, storeId=$storeId, version=$version, url=$url, directTo=$directTo, closeDate=$closeDate, accountId=$accountId, entryTime=$entryTime, total=$total, id=$id, state=$state, status=$status)"
    }

}
