/*
 * Carries a catalog response that Gson fills by the JSON keys in the annotations: a product list,
 * an asset URL, a store and a customer table. equals and hashCode both cover exactly these four
 * fields. Nested store and customerTable take part through their own equals and hashCode, so two
 * instances match only as far as those nested types agree.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CatalogPos : Serializable {

    @SerializedName("catalog")
    var catalog: List<ResCatalogProductPos>? = null

    @SerializedName("assetURL")
    var assetURL: String? = null

    @SerializedName("store")
    var store: StorePos? = null

    @SerializedName("customerTable")
    var customerTable: CustomerTable? = null

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is CatalogPos) return false

        // Stops at the first field that differs, checking catalog, assetURL, store and
        // customerTable in that order.
        return if (catalog != o.catalog) false else if (assetURL != o.assetURL) false else if (store != o.store) false else if (customerTable != o.customerTable) false else true
    }

    /**
     * A null catalog, store or customerTable contributes 0. Equality on the catalog
     * list goes element by element.
     */
    override fun hashCode(): Int {
        var result: Int
        // An empty catalog list hashes to 1 and a null one to 0, so the two cases stay apart.
        result = catalog?.hashCode() ?: 0
        // assetURL may be null and then contributes 0.
        result = 31 * result + if (assetURL != null) assetURL.hashCode() else 0
        result = 31 * result + (store?.hashCode() ?: 0)
        result = 31 * result + (customerTable?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ResCatalogPos(" +
                "catalog=" + catalog +
                ", assetURL=" + assetURL +
                ", store=" + store +
                ", customerTable=" + customerTable +
                ')'
    }
}
