/*
 * Holds one campaign voucher as read from JSON, with each property bound to its snake_case key
 * through Gson's SerializedName, and gives it value semantics so that two instances with the same
 * content compare and hash alike. Gson builds it through the no-arg constructor, so a key absent
 * from the payload leaves its property at the initializer: null for the text and list properties,
 * and 0 for the exchange point. equals and hashCode cover the same eighteen properties, which
 * keeps equal objects hashing equal. toString lists the same properties for logs.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CampaignVoucher(): Serializable {

    @SerializedName("campaign_voucher_main_image_url")
    var campaignVoucherMainImageUrl: String? = null

    @SerializedName("client_id")
    var clientId: String? = null

    @SerializedName("campaign_voucher_instruction_customer")
    var campaignVoucherInstructionCustomer: String? = null

    /**
     * Point and price values here arrive as text, so a caller must parse
     * campaignVoucherUnitPricePoint before doing arithmetic with it.
     * campaignVoucherUnitPriceExchangePoint below is the only property held as a number.
     */
    @SerializedName("campaign_voucher_unit_price_point")
    var campaignVoucherUnitPricePoint: String? = null

    /**
     * Elements may themselves be null. List equality goes element by element and is
     * order-sensitive, so tags [a, b] and [b, a] make two vouchers unequal.
     */
    @SerializedName("campaign_voucher_tags")
    var campaignVoucherTags: List<String?>? = null

    /**
     * Both validity dates stay as raw server text and nothing here parses them. equals compares
     * them as strings, so the same day written in two formats counts as different.
     */
    @SerializedName("campaign_voucher_valid_start_date")
    var campaignVoucherValidStartDate: String? = null

    @SerializedName("campaign_voucher_terms_and_condition")
    var campaignVoucherTermsAndCondition: String? = null

    @SerializedName("campaign_voucher_category_title")
    var campaignVoucherCategoryTitle: String? = null

    @SerializedName("merchant_client_id")
    var merchantClientId: String? = null

    @SerializedName("campaign_voucher_id")
    var campaignVoucherId: String? = null

    @SerializedName("campaign_voucher_title")
    var campaignVoucherTitle: String? = null

    @SerializedName("campaign_voucher_value_point")
    var campaignVoucherValuePoint: String? = null

    /**
     * This is a non-null Int, so a missing key leaves 0 rather than null, and callers cannot tell
     * an absent value from a real zero.
     */
    @SerializedName("campaign_voucher_unit_price_exchange_point")
    var campaignVoucherUnitPriceExchangePoint: Int = 0

    @SerializedName("campaign_voucher_short_information")
    var campaignVoucherShortInformation: String? = null

    @SerializedName("campaign_id")
    var campaignId: String? = null

    @SerializedName("campaign_outlets_detail")
    var campaignOutletsDetail: String? = null

    @SerializedName("campaign_voucher_information")
    var campaignVoucherInformation: String? = null

    @SerializedName("campaign_voucher_valid_end_date")
    var campaignVoucherValidEndDate: String? = null

    /**
     * Returns true at once for the same instance and false for anything that is not a
     * CampaignVoucher. Otherwise it compares each property with ==, which is null-safe and
     * delegates to String and List equals; the first mismatch ends the check.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CampaignVoucher) return false

        if (campaignVoucherMainImageUrl != other.campaignVoucherMainImageUrl) return false
        if (campaignVoucherTags != other.campaignVoucherTags) return false
        if (campaignVoucherInstructionCustomer != other.campaignVoucherInstructionCustomer) return false
        if (campaignVoucherValidStartDate != other.campaignVoucherValidStartDate) return false
        if (clientId != other.clientId) return false
        if (campaignVoucherTermsAndCondition != other.campaignVoucherTermsAndCondition) return false
        if (campaignVoucherUnitPricePoint != other.campaignVoucherUnitPricePoint) return false
        if (campaignVoucherId != other.campaignVoucherId) return false
        if (merchantClientId != other.merchantClientId) return false
        if (campaignVoucherCategoryTitle != other.campaignVoucherCategoryTitle) return false
        if (campaignVoucherTitle != other.campaignVoucherTitle) return false
        if (campaignVoucherValuePoint != other.campaignVoucherValuePoint) return false
        if (campaignVoucherShortInformation != other.campaignVoucherShortInformation) return false
        if (campaignOutletsDetail != other.campaignOutletsDetail) return false
        if (campaignVoucherInformation != other.campaignVoucherInformation) return false
        if (campaignVoucherValidEndDate != other.campaignVoucherValidEndDate) return false
        if (campaignId != other.campaignId) return false
        if (campaignVoucherUnitPriceExchangePoint != other.campaignVoucherUnitPriceExchangePoint) return false

        return true
    }

    /**
     * Folds the same properties that equals checks into one Int by the multiply-by-31 scheme, with
     * a null property contributing 0. Any property added to equals must be added here too.
     * Example: with every nullable property null and campaignVoucherUnitPriceExchangePoint 5, each
     * step keeps 0 until the last, giving 31 * 0 + 5 = 5.
     */
    override fun hashCode(): Int {
        var result = campaignVoucherMainImageUrl?.hashCode() ?: 0
        result = 31 * result + (campaignVoucherTags?.hashCode() ?: 0)
        result = 31 * result + (campaignVoucherInstructionCustomer?.hashCode() ?: 0)
        result = 31 * result + (campaignVoucherValidStartDate?.hashCode() ?: 0)
        result = 31 * result + (clientId?.hashCode() ?: 0)
        result = 31 * result + (campaignVoucherTermsAndCondition?.hashCode() ?: 0)
        result = 31 * result + (campaignVoucherUnitPricePoint?.hashCode() ?: 0)
        result = 31 * result + (campaignVoucherId?.hashCode() ?: 0)
        result = 31 * result + (merchantClientId?.hashCode() ?: 0)
        result = 31 * result + (campaignVoucherCategoryTitle?.hashCode() ?: 0)
        result = 31 * result + (campaignVoucherTitle?.hashCode() ?: 0)
        result = 31 * result + (campaignVoucherValuePoint?.hashCode() ?: 0)
        result = 31 * result + (campaignVoucherShortInformation?.hashCode() ?: 0)
        result = 31 * result + (campaignOutletsDetail?.hashCode() ?: 0)
        result = 31 * result + (campaignVoucherInformation?.hashCode() ?: 0)
        result = 31 * result + (campaignVoucherValidEndDate?.hashCode() ?: 0)
        result = 31 * result + (campaignId?.hashCode() ?: 0)
        result = 31 * result + campaignVoucherUnitPriceExchangePoint.hashCode()
        return result
    }

    /**
     * The output is labelled ResPrezentVoucher rather than with the class name, so log searches
     * must use that label. Properties appear in the order equals checks them, not in declaration
     * order.
     */
    override fun toString(): String {
        return "ResPrezentVoucher(" +
                "campaignVoucherMainImageUrl=" + campaignVoucherMainImageUrl +
                ", campaignVoucherTags=" + campaignVoucherTags +
                ", campaignVoucherInstructionCustomer=" + campaignVoucherInstructionCustomer +
                ", campaignVoucherValidStartDate=" + campaignVoucherValidStartDate +
                ", clientId=" + clientId +
                ", campaignVoucherTermsAndCondition=" + campaignVoucherTermsAndCondition +
                ", campaignVoucherUnitPricePoint=" + campaignVoucherUnitPricePoint +
                ", campaignVoucherId=" + campaignVoucherId +
                ", merchantClientId=" + merchantClientId +
                ", campaignVoucherCategoryTitle=" + campaignVoucherCategoryTitle +
                ", campaignVoucherTitle=" + campaignVoucherTitle +
                ", campaignVoucherValuePoint=" + campaignVoucherValuePoint +
                ", campaignVoucherShortInformation=" + campaignVoucherShortInformation +
                ", campaignOutletsDetail=" + campaignOutletsDetail +
                ", campaignVoucherInformation=" + campaignVoucherInformation +
                ", campaignVoucherValidEndDate=" + campaignVoucherValidEndDate +
                ", campaignId=" + campaignId +
                ", campaignVoucherUnitPriceExchangePoint=" + campaignVoucherUnitPriceExchangePoint +
                ')'
    }
}
