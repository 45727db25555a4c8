/*
 * Decodes one store variant with Gson into five read-only strings, and compares, hashes and prints
 * it by those strings.
 */
package app.model.response

import com.google.gson.annotations.SerializedName

/**
 * Does not implement Serializable, so Java serialization of an instance fails with
 * NotSerializableException.
 */
class StoreVariant {

    @SerializedName("outletName")
    val outletName: String = ""

    @SerializedName("storeBanner")
    val storeBanner: String = ""

    @SerializedName("storeLogo")
    val storeLogo: String = ""

    @SerializedName("storeName")
    val storeName: String = ""

    @SerializedName("id")
    val id: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoreVariant) return false
        if (outletName != other.outletName) return false
        if (storeBanner != other.storeBanner) return false
        if (storeLogo != other.storeLogo) return false
        if (storeName != other.storeName) return false
        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int {
        var result: Int = outletName.hashCode()
        result = 31 * result + storeBanner.hashCode()
        result = 31 * result + storeLogo.hashCode()
        result = 31 * result + storeName.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }

    override fun toString(): String {
        return "ResStoreVariant(outletName=$outletName, storeBanner=$storeBanner, storeLogo=$storeLogo, storeName=$storeName, id=$id)"
    }
}
