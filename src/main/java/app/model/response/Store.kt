/*
 * Describes a store as filled by Gson from JSON, mixing lateinit strings, Int fields that start at
 * 0 and keep it when their key is absent, and two nullable lists. equals and hashCode cover all
 * seventeen properties and reach the lists through null-safe handling. The lists may therefore
 * stay null, while every lateinit string must be set before either method runs.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable with no serialVersionUID, so the JVM derives one from the class shape; adding or
 * renaming a property breaks reading stores serialized earlier.
 */
class Store : Serializable {
        @SerializedName("entryTime")
        lateinit var entryTime: String
        @SerializedName("updatedTime")
        lateinit var updatedTime: String
        @SerializedName("version")
        lateinit var version: String
        @SerializedName("id")
        var id: Int = 0
        @SerializedName("storeName")
        lateinit var storeName: String
        @SerializedName("storeAddress")
        lateinit var storeAddress: String
        @SerializedName("storeEmail")
        lateinit var storeEmail: String
        @SerializedName("storeLogo")
        lateinit var storeLogo: String
        @SerializedName("storeBanner")
        lateinit var storeBanner: String
        @SerializedName("storeType")
        lateinit var storeType: String
        @SerializedName("storePhone")
        lateinit var storePhone: String
        @SerializedName("qr")
        lateinit var qr: String
        @SerializedName("qrPoint")
        var qrPoint: List<ResQrPoint>? = null
        @SerializedName("autoConfirm")
        var autoConfirm: Int = 0
        @SerializedName("merchantId")
        lateinit var merchantId: String
        @SerializedName("isClose")
        var isClose: Int = 0
        @SerializedName("schedule")
        var schedule: List<StoreSchedule>? = null

        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Store) return false
        
                if (entryTime != other.entryTime) return false
if (updatedTime != other.updatedTime) return false
if (version != other.version) return false
if (id != other.id) return false
if (storeName != other.storeName) return false
if (storeAddress != other.storeAddress) return false
if (storeEmail != other.storeEmail) return false
if (storeLogo != other.storeLogo) return false
if (storeBanner != other.storeBanner) return false
if (storeType != other.storeType) return false
if (storePhone != other.storePhone) return false
if (qr != other.qr) return false
// List equality compares element by element, so the result depends on how ResQrPoint and
// StoreSchedule define equals; two null lists count as equal.
if (qrPoint != other.qrPoint) return false
if (autoConfirm != other.autoConfirm) return false
if (merchantId != other.merchantId) return false
if (isClose != other.isClose) return false
if (schedule != other.schedule) return false
return true
        }
        
        override fun hashCode(): Int {
                var result = entryTime.hashCode()
        result = 31 * result + updatedTime.hashCode()
        result = 31 * result + version.hashCode()
        // Int fields are added directly as their own hash; with id 7, this step gives 31 times the
        // prior result plus 7.
        result = 31 * result + id
        result = 31 * result + storeName.hashCode()
        result = 31 * result + storeAddress.hashCode()
        result = 31 * result + storeEmail.hashCode()
        result = 31 * result + storeLogo.hashCode()
        result = 31 * result + storeBanner.hashCode()
        result = 31 * result + storeType.hashCode()
        result = 31 * result + storePhone.hashCode()
        result = 31 * result + qr.hashCode()
        // A null list contributes 0, which keeps hashing consistent with equals treating two null
        // lists as equal.
        result = 31 * result + (qrPoint?.hashCode() ?: 0)
        result = 31 * result + autoConfirm
        result = 31 * result + merchantId.hashCode()
        result = 31 * result + isClose
        result = 31 * result + (schedule?.hashCode() ?: 0)
        return result
        }
        
        override fun toString(): String {
                // Labels the output ResStore; the lists print through their elements' toString,
                // and a null list prints as null.
                return "ResStore(entryTime=$entryTime, updatedTime=$updatedTime, " +
        "version=$version, id=$id, storeName=$storeName, " +
        "storeAddress=$storeAddress, storeEmail=$storeEmail, " +
        "storeLogo=$storeLogo, storeBanner=$storeBanner, " +
        "storeType=$storeType, storePhone=$storePhone, qr=$qr, " +
        "qrPoint=$qrPoint, autoConfirm=$autoConfirm, " +
        "merchantId=$merchantId, isClose=$isClose, schedule=$schedule)"
        }
        }
