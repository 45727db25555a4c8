/*
 * Holds a store catalog that Gson decodes from JSON, with each property tied to the key in its
 * @SerializedName, and turns it into the app.model Catalog through toStoreDetail. Plain store
 * details sit beside nested parts: a store point, a category list read from the "storefront" key,
 * and an order. equals, hashCode and toString walk every field, so they and toStoreDetail need the
 * lateinit fields set first.
 */
package app.model.response

import app.model.Catalog as DcoCatalog
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Catalog : Serializable {
    @SerializedName("updatedTime")
    lateinit var updatedTime:String

    @SerializedName("merchantId")
    var merchantId = 0

    @SerializedName("storeName")
    lateinit var storeName:String

    @SerializedName("storeAddress")
    var storeAddress:String? = null

    @SerializedName("storeLogo")
    var storeLogo:String? = null

    @SerializedName("storeBanner")
    var storeBanner:String? = null

    @SerializedName("storePhone")
    lateinit var storePhone:String

    @SerializedName("qr")
    var qr:String? = null

    @SerializedName("storeId")
    var storeId = 0

    @SerializedName("storePoint")
    lateinit var storePoint: ResStorePoint

    /**
     * Filled from the JSON key "storefront", not "categories". It stays null when the key is
     * absent, rather than becoming an empty list.
     */
    @SerializedName("storefront")
    var categories:List<CatalogCategory>? = null

    @SerializedName("order")
    var order: ResOrderDetail? = null

    /**
     * Passes nine fields by position, then pointId, so their order must match the DcoCatalog
     * constructor. storePoint, categories and order are not passed.
     */
    fun toStoreDetail(pointId: String) = DcoCatalog(updatedTime,merchantId,storeName,storeAddress,storeLogo,storeBanner,storePhone,qr,storeId,pointId)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Catalog) return false
        if (updatedTime != other.updatedTime) return false
        if (merchantId != other.merchantId) return false
        if (storeName != other.storeName) return false
        if (storeAddress != other.storeAddress) return false
        if (storeLogo != other.storeLogo) return false
        if (storeBanner != other.storeBanner) return false
        if (storePhone != other.storePhone) return false
        if (qr != other.qr) return false
        if (storeId != other.storeId) return false
        if (storePoint != other.storePoint) return false
        if (categories != other.categories) return false
        if (order != other.order) return false
        return true
    }

    /**
     * Uses the standard multiplier-31 fold over the same fields equals compares, so equal catalogs
     * get equal hashes. Int ids are added as they are, and nulls count as 0.
     */
    override fun hashCode(): Int {
        var result: Int = updatedTime.hashCode()
        result = 31 * result + merchantId
        result = 31 * result + storeName.hashCode()
        result = 31 * result + (storeAddress?.hashCode() ?: 0)
        result = 31 * result + (storeLogo?.hashCode() ?: 0)
        result = 31 * result + (storeBanner?.hashCode() ?: 0)
        result = 31 * result + storePhone.hashCode()
        result = 31 * result + (qr?.hashCode() ?: 0)
        result = 31 * result + storeId
        result = 31 * result + storePoint.hashCode()
        result = 31 * result + (categories?.hashCode() ?: 0)
        result = 31 * result + (order?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ResCatalog(updatedTime=$updatedTime, merchantId=$merchantId, storeName=$storeName, storeAddress=$storeAddress, storeLogo=$storeLogo, storeBanner=$storeBanner, storePhone=$storePhone, qr=$qr, storeId=$storeId, storePoint=$storePoint, categories=$categories, order=$order)"
    }
}
