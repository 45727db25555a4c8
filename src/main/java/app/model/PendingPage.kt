/*
 * Room row in pending_tbl holding the reference, merchant, variant, store and type of a pending
 * page.
 */
package app.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "pending_tbl")
data class PendingPage(
        @JvmField val reffId: String,
        @JvmField val merchantId: String,
        @JvmField val variantId: String,
        @JvmField val storeId: String,
        @JvmField val type: String
) : Serializable {

    @PrimaryKey(autoGenerate = true)
    @JvmField var id: Long = 0

    /**
     * Prints only id, reffId and type; merchant, variant and store ids are left out.
     */
    override fun toString(): String {
        return "PendingPage{" +
                "id=" + id + "," +
                "reffId=" + reffId + "," +
                "type=" + type + "}"
    }
}
