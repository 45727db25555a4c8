/*
 * Describes one promotion as Gson reads it. Ids, type codes and operands are Int fields that stay
 * 0 when absent, date and time windows are raw strings, and there is a list of item conditions
 * plus nested reward and product objects. equals and hashCode cover all twenty-one properties in
 * the same order, and toString prints them with strings in single quotes. All lateinit properties
 * must be set before any of those three methods runs.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PromoResponse: Serializable {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("accountId")
    var accountId: Int = 0

    @SerializedName("created")
    lateinit var created: String

    @SerializedName("modified")
    lateinit var modified: String

    @SerializedName("name")
    lateinit var name: String

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("promoConditionTypeId")
    var promoConditionTypeId: Int = 0

    @SerializedName("promoRewardTypeId")
    var promoRewardTypeId: Int = 0

    @SerializedName("promoConditionOperand")
    var promoConditionOperand: Int = 0

    @SerializedName("promoRewardOperand")
    var promoRewardOperand: Int = 0

    /**
     * Unlike the numeric ids here, this one is a String, so it is compared as text, not by numeric
     * value.
     */
    @SerializedName("paymentChannelId")
    lateinit var paymentChannelId: String

    @SerializedName("minPurchase")
    var minPurchase: Int = 0

    /**
     * Dates and times stay unparsed strings, and equality is exact text, so two spellings of the
     * same moment differ.
     */
    @SerializedName("dateStart")
    lateinit var dateStart: String

    @SerializedName("dateFinish")
    lateinit var dateFinish: String

    @SerializedName("timeStart")
    lateinit var timeStart: String

    @SerializedName("timeFinish")
    lateinit var timeFinish: String

    @SerializedName("dateDay")
    lateinit var dateDay: String

    /**
     * Stored as an Int rather than a Boolean, so whatever number arrives is kept and compared as
     * it is.
     */
    @SerializedName("isMultiple")
    var isMultiple: Int = 0

    /**
     * Declared with element type Any, so Gson builds each element generically: JSON objects become
     * maps, arrays become lists and numbers become Double. equals then compares these structures
     * element by element.
     */
    @SerializedName("itemConditions")
    lateinit var itemConditions: List<Any>

    @SerializedName("reward")
    lateinit var reward: RewardPromo

    /**
     * The JSON key selectedPromo differs from the property name, so the property can be renamed,
     * but the annotation value must stay.
     */
    @SerializedName("selectedPromo")
    lateinit var selectedPromoProduct: ProductPromo

    /**
     * Strings are wrapped in single quotes, which shows empty or space-padded values in logs.
     */
    override fun toString(): String {
        return "ResPromo(id=$id, accountId=$accountId, created='$created', modified='$modified', name='$name', status=$status, promoConditionTypeId=$promoConditionTypeId, promoRewardTypeId=$promoRewardTypeId, promoConditionOperand=$promoConditionOperand, promoRewardOperand=$promoRewardOperand, paymentChannelId='$paymentChannelId', minPurchase=$minPurchase, dateStart='$dateStart', dateFinish='$dateFinish', timeStart='$timeStart', timeFinish='$timeFinish', dateDay='$dateDay', isMultiple=$isMultiple, itemConditions=$itemConditions, reward=$reward, selectedPromoProduct=$selectedPromoProduct)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PromoResponse) return false
        if (id != other.id) return false
        if (accountId != other.accountId) return false
        if (created != other.created) return false
        if (modified != other.modified) return false
        if (name != other.name) return false
        if (status != other.status) return false
        if (promoConditionTypeId != other.promoConditionTypeId) return false
        if (promoRewardTypeId != other.promoRewardTypeId) return false
        if (promoConditionOperand != other.promoConditionOperand) return false
        if (promoRewardOperand != other.promoRewardOperand) return false
        if (paymentChannelId != other.paymentChannelId) return false
        if (minPurchase != other.minPurchase) return false
        if (dateStart != other.dateStart) return false
        if (dateFinish != other.dateFinish) return false
        if (timeStart != other.timeStart) return false
        if (timeFinish != other.timeFinish) return false
        if (dateDay != other.dateDay) return false
        if (isMultiple != other.isMultiple) return false
        if (itemConditions != other.itemConditions) return false
        if (reward != other.reward) return false
        if (selectedPromoProduct != other.selectedPromoProduct) return false
        return true
    }

    /**
     * Starts from id itself and adds the Int fields raw; for example, id 5 and accountId 2 give
     * 5*31+2 = 157 before the string fields fold in. Overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = id
        result = result * 31 + accountId
        result = result * 31 + created.hashCode()
        result = result * 31 + modified.hashCode()
        result = result * 31 + name.hashCode()
        result = result * 31 + status
        result = result * 31 + promoConditionTypeId
        result = result * 31 + promoRewardTypeId
        result = result * 31 + promoConditionOperand
        result = result * 31 + promoRewardOperand
        result = result * 31 + paymentChannelId.hashCode()
        result = result * 31 + minPurchase
        result = result * 31 + dateStart.hashCode()
        result = result * 31 + dateFinish.hashCode()
        result = result * 31 + timeStart.hashCode()
        result = result * 31 + timeFinish.hashCode()
        result = result * 31 + dateDay.hashCode()
        result = result * 31 + isMultiple
        result = result * 31 + itemConditions.hashCode()
        result = result * 31 + reward.hashCode()
        result = result * 31 + selectedPromoProduct.hashCode()
        return result
    }
}
