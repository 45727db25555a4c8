/*
 * Holds one store point record read from JSON and converts it into the app's StorePoint model
 * through toPoint.
 */
package app.model.response

import app.model.StorePoint
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ResStorePoint(
    @SerializedName("entryTime")
    var entryTime: String,
    @SerializedName("updatedTime")
    var updatedTime: String,
    @SerializedName("version")
    var version: Int,
    @SerializedName("pointId")
    var pointId: Int,
    @SerializedName("label")
    var label: String,
    @SerializedName("storeId")
    var storeId: Int,
    @SerializedName("status")
    var status: Int,
    @SerializedName("qr")
    var qr: String
) : Serializable{
    /**
     * Builds a StorePoint from the caller's catalogId and qrPointId plus this record's pointId,
     * label and storeId; qr, status, version and both timestamps are not carried over.
     */
    fun toPoint(catalogId: Long, qrPointId: String): StorePoint{
        return StorePoint(catalogId, qrPointId, pointId, label, storeId)
    }
}
