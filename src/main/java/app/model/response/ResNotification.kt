package app.model.response

import app.model.Notification
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One page of notifications (POST /b2c/trx/notification/paging).
 */
data class ResNotification(
    @SerializedName("index") var index: Int = 0,
    @SerializedName("size") var size: Int = 0,
    @SerializedName("total") var total: Int = 0,
    @SerializedName("contents") var contents: List<Notification>? = null
) : Serializable
