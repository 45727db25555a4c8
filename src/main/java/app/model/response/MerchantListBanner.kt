/*
 * Models one page of merchant banners as Gson reads it: the contents list, paging values and
 * optional flash-sale fields. Gson assigns the var fields directly, so absent keys leave Ints at
 * 0, nullable fields at null, and input and sort uninitialized. equals and hashCode cover all
 * thirteen fields in the same order, so two equal pages hash alike. Both of them, like toString,
 * throw if input or sort was never set. Unlike the other response models beside it, it does not
 * implement Serializable.
 */
package app.model.response

import com.google.gson.annotations.SerializedName

class MerchantListBanner {
    @SerializedName("index")
    var index: Int = 0

    /**
     * Nullable because the key may be absent; under equals, null and an empty list are not equal.
     */
    @SerializedName("contents")
    var contents: List<MerchantItemBanner>? = null

    @SerializedName("input")
    lateinit var input: String

    @SerializedName("sort")
    lateinit var sort: String

    @SerializedName("total")
    var total: Int = 0

    @SerializedName("size")
    var size: Int = 0

    /**
     * Three-state: null when the key is missing, which stays distinct from an explicit false;
     * showFlashSale below works the same way.
     */
    @SerializedName("showCountDown")
    var showCountDown: Boolean? = null

    @SerializedName("showFlashSale")
    var showFlashSale: Boolean? = null

    /**
     * The time strings are kept as received, and nothing here parses them.
     */
    @SerializedName("serverTime")
    var serverTime: String? = null

    @SerializedName("endFlashSale")
    var endFlashSale: String? = null

    @SerializedName("startFlashSale")
    var startFlashSale: String? = null

    @SerializedName("titleFlashSale")
    var titleFlashSale: String? = null

    @SerializedName("descriptionFlashSale")
    var descriptionFlashSale: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MerchantListBanner) return false
        if (input != other.input) return false
        if (total != other.total) return false
        if (size != other.size) return false
        // Compares element by element in order, deferring to the data-class equals of
        // MerchantItemBanner.
        if (contents != other.contents) return false
        if (index != other.index) return false
        if (sort != other.sort) return false
        if (showCountDown != other.showCountDown) return false
        if (showFlashSale != other.showFlashSale) return false
        if (serverTime != other.serverTime) return false
        if (endFlashSale != other.endFlashSale) return false
        if (startFlashSale != other.startFlashSale) return false
        if (titleFlashSale != other.titleFlashSale) return false
        if (descriptionFlashSale != other.descriptionFlashSale) return false
        return true
    }

    override fun hashCode(): Int {
        var result = input.hashCode()
        result = 31 * result + total
        result = 31 * result + size
        // A null field contributes 0, which matches equals, where two nulls compare equal.
        result = 31 * result + (contents?.hashCode() ?: 0)
        result = 31 * result + index
        result = 31 * result + sort.hashCode()
        result = 31 * result + (showCountDown?.hashCode() ?: 0)
        result = 31 * result + (showFlashSale?.hashCode() ?: 0)
        result = 31 * result + (serverTime?.hashCode() ?: 0)
        result = 31 * result + (endFlashSale?.hashCode() ?: 0)
        result = 31 * result + (startFlashSale?.hashCode() ?: 0)
        result = 31 * result + (titleFlashSale?.hashCode() ?: 0)
        result = 31 * result + (descriptionFlashSale?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "ResMerchantListBanner(input=$input, total=$total, size=$size, contents=$contents, index=$index, " +
            "sort=$sort, showCountDown=$showCountDown, showFlashSale=$showFlashSale, serverTime=$serverTime, " +
            "endFlashSale=$endFlashSale, startFlashSale=$startFlashSale, titleFlashSale=$titleFlashSale, " +
            "descriptionFlashSale=$descriptionFlashSale)"

}
