/*
 * Pairs nomorHape with gambarKartu, both required and read-only, and sends them under those exact
 * JSON keys.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OcrRequest(
    @SerializedName("nomorHape")
    val nomorHape:String,
    @SerializedName("gambarKartu")
    val gambarKartu:String
): Serializable {
    override fun toString(): String {
        return "ReqOCR(nomorHape=$nomorHape, gambarKartu=$gambarKartu)"
    }
}
