/*
 * Carries an app version record read from JSON through its @SerializedName keys, including the
 * flags needUpdate and mandatory, a numeric createDate and a downloadLink string.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ResAppVersion (
    @SerializedName("id")
    var id: Long,
    @SerializedName("appVersion")
    var appVersion: Int,
    @SerializedName("mandatory")
    var mandatory: Boolean,
    @SerializedName("needUpdate")
    var needUpdate: Boolean,
    @SerializedName("description")
    var description: String,
    @SerializedName("os")
    var os: String,
    @SerializedName("createDate")
    var createDate: Double,
    @SerializedName("downloadLink")
    var downloadLink: String
): Serializable
