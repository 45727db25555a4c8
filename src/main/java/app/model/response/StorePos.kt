/*
 * Holds one store from a JSON reply, with Gson matching each property to its @SerializedName key,
 * and with equals, hashCode and toString built over the same fields. Numbers and nullable strings
 * carry defaults. The lateinit strings and assignAccount have none, so they must be set before
 * hashCode or toString runs, and before equals reaches them, or the read throws
 * UninitializedPropertyAccessException. assignAccount is typed List<Any>, so its elements are
 * whatever Gson produces for untyped JSON values, and list equality compares them element by
 * element.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StorePos : Serializable {

    /**
     * Both timestamps are Double values that default to 0.0; they are compared by numeric value
     * and hashed with Double.hashCode.
     */
    @SerializedName("entryTime")
    var entryTime: Double = 0.toDouble()


    @SerializedName("updatedTime")
    var updatedTime: Double = 0.toDouble()


    @SerializedName("version")
    var version: Int = 0


    @SerializedName("id")
    var id: Int = 0


    @SerializedName("storeName")
    lateinit var storeName: String


    @SerializedName("outletName")
    lateinit var outletName: String


    @SerializedName("storeAddress")
    lateinit var storeAddress: String


    @SerializedName("provinceId")
    lateinit var provinceId: String


    @SerializedName("cityId")
    lateinit var cityId: String


    /**
     * zip, storeEmail, storePhone, qrPoint, businessTypeId and costumers are the nullable strings:
     * a missing key leaves null, and hashCode counts null as 0.
     */
    @SerializedName("zip")
    var zip: String? = null

    @SerializedName("storeEmail")
    var storeEmail: String? = null

    @SerializedName("storeLogo")
    lateinit var storeLogo: String


    @SerializedName("storeBanner")
    lateinit var storeBanner: String


    @SerializedName("storeType")
    lateinit var storeType: String


    @SerializedName("storePhone")
    var storePhone: String? = null

    @SerializedName("qr")
    lateinit var qr: String


    @SerializedName("balance")
    var balance: Int = 0


    @SerializedName("qrPoint")
    var qrPoint: String? = null

    /**
     * autoConfirm, parentId and isPrimary are stored as Int, keep 0 when absent, and are added raw
     * into hashCode.
     */
    @SerializedName("autoConfirm")
    var autoConfirm: Int = 0


    @SerializedName("parentId")
    var parentId: Int = 0


    @SerializedName("isPrimary")
    var isPrimary: Int = 0


    @SerializedName("businessTypeId")
    var businessTypeId: String? = null

    @SerializedName("costumers")
    var costumers: String? = null

    @SerializedName("merchantId")
    var merchantId: Int = 0


    /**
     * Declared as List<Any>, so comparing or hashing this list relies on the equals and hashCode
     * of whatever element objects Gson created.
     */
    @SerializedName("assignAccount")
    lateinit var assignAccount: List<Any>


    /**
     * Checks the numeric header fields first, then the store fields, and returns false at the
     * first difference, so lateinit fields are read only as far as the scan gets.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StorePos) return false

        if (entryTime != other.entryTime) return false
        if (updatedTime != other.updatedTime) return false
        if (version != other.version) return false
        if (id != other.id) return false

        if (storeName != other.storeName) return false
        if (outletName != other.outletName) return false
        if (storeAddress != other.storeAddress) return false
        if (provinceId != other.provinceId) return false
        if (cityId != other.cityId) return false
        if (zip != other.zip) return false
        if (storeEmail != other.storeEmail) return false
        if (storeLogo != other.storeLogo) return false
        if (storeBanner != other.storeBanner) return false
        if (storeType != other.storeType) return false
        if (storePhone != other.storePhone) return false
        if (qr != other.qr) return false
        if (balance != other.balance) return false
        if (qrPoint != other.qrPoint) return false
        if (autoConfirm != other.autoConfirm) return false
        if (parentId != other.parentId) return false
        if (isPrimary != other.isPrimary) return false
        if (businessTypeId != other.businessTypeId) return false
        if (costumers != other.costumers) return false
        if (merchantId != other.merchantId) return false
        if (assignAccount != other.assignAccount) return false

        return true
    }

    /**
     * Folds the fields in equals order as result = 31 * result + hash, adding Int fields raw.
     * Example: entryTime and updatedTime of 0.0 hash to 0, so version 2 gives 2, and id 5 then
     * gives 31 * 2 + 5 = 67 before the string fields are folded in.
     */
    override fun hashCode(): Int {
        var result = entryTime.hashCode()
        result = 31 * result + updatedTime.hashCode()
        result = 31 * result + version
        result = 31 * result + id
        result = 31 * result + storeName.hashCode()
        result = 31 * result + outletName.hashCode()
        result = 31 * result + storeAddress.hashCode()
        result = 31 * result + provinceId.hashCode()
        result = 31 * result + cityId.hashCode()
        result = 31 * result + (zip?.hashCode() ?: 0)
        result = 31 * result + (storeEmail?.hashCode() ?: 0)
        result = 31 * result + storeLogo.hashCode()
        result = 31 * result + storeBanner.hashCode()
        result = 31 * result + storeType.hashCode()
        result = 31 * result + (storePhone?.hashCode() ?: 0)
        result = 31 * result + qr.hashCode()
        result = 31 * result + balance
        result = 31 * result + (qrPoint?.hashCode() ?: 0)
        result = 31 * result + autoConfirm
        result = 31 * result + parentId
        result = 31 * result + isPrimary
        result = 31 * result + (businessTypeId?.hashCode() ?: 0)
        result = 31 * result + (costumers?.hashCode() ?: 0)
        result = 31 * result + merchantId
        result = 31 * result + assignAccount.hashCode()
        return result
    }

    /**
     * The label is ResStorePos, not the class name; assignAccount is printed through the list's
     * own toString.
     */
    override fun toString(): String {
        return "ResStorePos(entryTime=$entryTime, updatedTime=$updatedTime, version=$version, id=$id, storeName=$storeName, outletName=$outletName, storeAddress=$storeAddress, provinceId=$provinceId, cityId=$cityId, zip=$zip, storeEmail=$storeEmail, storeLogo=$storeLogo, storeBanner=$storeBanner, storeType=$storeType, storePhone=$storePhone, qr=$qr, balance=$balance, qrPoint=$qrPoint, autoConfirm=$autoConfirm, parentId=$parentId, isPrimary=$isPrimary, businessTypeId=$businessTypeId, costumers=$costumers, merchantId=$merchantId, assignAccount=$assignAccount)"
    }


}
