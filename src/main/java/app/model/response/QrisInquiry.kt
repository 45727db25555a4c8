/*
 * Holds a QRIS inquiry result read by Gson: an nmid, a response code and an optional merchant
 * list, with value-based equals and hashCode over all three properties.
 */
package app.model.response

import com.google.gson.annotations.SerializedName

class QrisInquiry(
    @SerializedName("nmid")
    val nmid: String,
    @SerializedName("merchantList")
    val merchantList: List<MerchantListItem>?,
    @SerializedName("responseCode")
    val responseCode: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QrisInquiry) return false

        val resInquiryQRIS = other as QrisInquiry?

        if (nmid != resInquiryQRIS!!.nmid) return false
        // List equality goes element by element in order and uses MerchantListItem's equals; a
        // null list equals only another null list and hashes to 0.
        if (merchantList != resInquiryQRIS!!.merchantList) return false
        if (responseCode != resInquiryQRIS!!.responseCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = nmid.hashCode()
        result = 31 * result + merchantList.hashCode()
        result = 31 * result + responseCode.hashCode()
        return result
    }

    override fun toString(): String {
        return "ResInquiryQRIS(nmid=$nmid, merchantList=$merchantList, responseCode=$responseCode)"
    }
}
