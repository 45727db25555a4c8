/*
 * Room entity mapping a QR code, its primary key, to a store and optional point.
 */
package app.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Without tableName, Room names the table after the class.
 */
@Entity
data class QRCatalog(
  @PrimaryKey @ColumnInfo(name = "qr_code") val qrCode: String,
  @ColumnInfo(name = "store_id") var storeId: String,
  @ColumnInfo(name = "point_id") val pointId: String?
) : Serializable {
  override fun toString(): String {
    return "QRCatalog(qrCode=$qrCode, storeId=$storeId, pointId=$pointId)"
  }
}
