/*
 * Holds tipeId and gambarKartu as mutable strings that default to empty, so an instance can be
 * built first and filled field by field.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OcrRallatraRequest(
    @SerializedName("tipeId")
    var tipeId:String = "",
    @SerializedName("gambarKartu")
    var gambarKartu:String = ""
): Serializable {
    override fun toString(): String {
        return "ReqOcrRallatra(tipeId=$tipeId, gambarKartu=$gambarKartu)"
    }
}
