package app.model.response

import app.network.request.IdentityData
import com.google.gson.annotations.SerializedName

/**
 * A stored identity card (passstore): the card's fields plus the file name of its photo on the server.
 */
class IdentityDocument(
    @SerializedName("filename")
    var filename: String? = null
) : IdentityData()
