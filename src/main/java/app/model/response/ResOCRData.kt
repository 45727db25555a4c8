package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The e-KTP OCR result: the card fields in data.
 */
data class ResOCRData(
    @SerializedName("data") var data: ResOCR? = null
) : Serializable
