/*
 * Groups two lists of PulsaResponse items, read from the keys dataPulsaDTOList and
 * paketdataDTOList.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ResHargaPulsa(
        @SerializedName("dataPulsaDTOList")
        var dataPulsaDTOList: List<PulsaResponse>,
        @SerializedName("paketdataDTOList")
        var paketdataDTOList: List<PulsaResponse>
):Serializable
