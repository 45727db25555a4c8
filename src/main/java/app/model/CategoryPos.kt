/*
 * Caches a product category as a Room row keyed by categoryId, also filled from JSON through its
 * serialized names.
 */
package app.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Entity(tableName = "category_pos")
data class CategoryPos (

        @PrimaryKey @ColumnInfo(name = "categoryId")
        @SerializedName("category_id")
        @JvmField val categoryId: Int,

        @ColumnInfo(name = "categoryName")
        @SerializedName("category_name")
        @JvmField val categoryName: String,

        @ColumnInfo(name = "name")
        @JvmField val name: String
): Serializable{
    /**
     * This is kept out of the constructor, so equality and copy ignore it. It stays 0 until set.
     */
    @JvmField var updatedAt: Long = 0
}
