package app.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "pending_tbl")
data class PendingPage(
        val reffId: String,
        val merchantId: String,
        val variantId: String,
        val storeId: String,
        val type: String
) : Serializable {

    /**
     * Body property, so equality ignores id; 0 lets Room assign one on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    override fun toString(): String {
        return "PendingPage{" +
                "id=" + id + "," +
                "reffId=" + reffId + "," +
                "type=" + type + "}"
    }
}
