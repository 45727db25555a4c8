/*
 * Holds a store account record as Gson reads it, including a nested Store object, and implements
 * Serializable. equals and hashCode cover all 18 properties in the same order, starting from
 * entryTime, updatedTime and version rather than declaration order, so equal records always share
 * a hash.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StoreInfo(
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("active")
    val active: Int,
    @SerializedName("address")
    val address: String,
    @SerializedName("connectId")
    val connectId: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("entryTime")
    val entryTime: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("idNo")
    val idNo: String,
    @SerializedName("idType")
    val idType: String,
    @SerializedName("level")
    val level: Int,
    @SerializedName("merchantId")
    val merchantId: String,
    @SerializedName("msisdn")
    val msisdn: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("qr")
    val qr: String,
    @SerializedName("role")
    val role: Int,
    @SerializedName("store")
    val store: Store,
    @SerializedName("updatedTime")
    val updatedTime: String,
    @SerializedName("version")
    val version: String,
) : Serializable {
    /**
     * Two records are equal only if every property matches; Int properties compare by value, and
     * store compares through Store's own equals, so a change there changes what counts as equal
     * here.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoreInfo) return false

        val resStoreInfo = other as StoreInfo?

        if (entryTime != resStoreInfo!!.entryTime) return false
        if (updatedTime != resStoreInfo!!.updatedTime) return false
        if (version != resStoreInfo!!.version) return false
        if (id != resStoreInfo!!.id) return false
        if (msisdn != resStoreInfo!!.msisdn) return false
        if (name != resStoreInfo!!.name) return false
        if (email != resStoreInfo!!.email) return false
        if (address != resStoreInfo!!.address) return false
        if (active != resStoreInfo!!.active) return false
        if (idType != resStoreInfo!!.idType) return false
        if (idNo != resStoreInfo!!.idNo) return false
        if (role != resStoreInfo!!.role) return false
        if (connectId != resStoreInfo!!.connectId) return false
        if (avatar != resStoreInfo!!.avatar) return false
        if (level != resStoreInfo!!.level) return false
        if (qr != resStoreInfo!!.qr) return false
        if (merchantId != resStoreInfo!!.merchantId) return false
        if (store != resStoreInfo!!.store) return false

        return true
    }

    /**
     * The Int properties id, active, role and level are added directly, since an Int hashes to
     * itself, while strings and store add their hashCode. If entryTime hashes to 2 and updatedTime
     * to 3, the second step gives 31 * 2 + 3 = 65; overflow wraps.
     */
    override fun hashCode(): Int {
        var result = entryTime.hashCode()
        result = 31 * result + updatedTime.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + id
        result = 31 * result + msisdn.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + active
        result = 31 * result + idType.hashCode()
        result = 31 * result + idNo.hashCode()
        result = 31 * result + role
        result = 31 * result + connectId.hashCode()
        result = 31 * result + avatar.hashCode()
        result = 31 * result + level
        result = 31 * result + qr.hashCode()
        result = 31 * result + merchantId.hashCode()
        // This value comes from Store.hashCode, which has to agree with Store.equals for equal
        // StoreInfo objects to keep sharing a hash.
        result = 31 * result + store.hashCode()
        return result
    }

    /**
     * Output is labelled "ResStoreInfo" and includes email, msisdn, idNo and address, so anything
     * that logs this object writes them out in full.
     */
    override fun toString(): String {
        return "ResStoreInfo(entryTime=$entryTime, updatedTime=$updatedTime, version=$version, id=$id, msisdn=$msisdn, name=$name, email=$email, address=$address, active=$active, idType=$idType, idNo=$idNo, role=$role, connectId=$connectId, avatar=$avatar, level=$level, qr=$qr, merchantId=$merchantId, store=$store)"
    }
}
