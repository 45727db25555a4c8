/*
 * Holds one catalog product both as a Room row in catalog_product_pos and as a Gson-parsed record,
 * so a product fetched as JSON can be stored locally as is. Several rows may share a productId,
 * because the key is the generated rowId.
 */
package app.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Entity(tableName = "catalog_product_pos")
data class CatalogProductPos(
        @ColumnInfo(name = "pointId")
        @JvmField val pointId: String,
        @ColumnInfo(name = "storeId")
        @JvmField val storeId: String,
        @ColumnInfo(name = "categoryId")
        @SerializedName("category_id")
        @JvmField val categoryId: Int,
        @ColumnInfo(name = "productId")
        @SerializedName("id")
        @JvmField val productId: Int,

        @SerializedName("name")
        @JvmField val name: String,

        @SerializedName("price")
        @JvmField val sellingPrice: Double,

        @SerializedName("description")
        @JvmField val description: String?,
        @JvmField val unlimited: Int,
        @JvmField val stock: Int?,
        @SerializedName("image")
        @JvmField val image: String?

) : Serializable {

    /**
     * This is declared outside the constructor, so equals, hashCode and copy ignore it. Leaving it
     * at 0 lets Room assign a new key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @JvmField var rowId = 0

    /**
     * Unlike the generated data-class form, this includes rowId, labelled as id.
     */
    override fun toString(): String {
        return "CatalogProductPos(pointId='$pointId', storeId='$storeId', categoryId=$categoryId, productId=$productId, name='$name', sellingPrice=$sellingPrice, description=$description, unlimited=$unlimited, stock=$stock, image=$image, id=$rowId)"
    }

}
