/*
 * Holds page, sortDirection and type for a paged request. As a plain class, it has no generated
 * equals, copy or toString.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PagedRequest(
    @SerializedName("page")
    val page:Int,
    @SerializedName("sortDirection")
    val sortDirection: String,
    @SerializedName("type")
    val type: String
) : Serializable {
    /**
     * The no-argument form gives page 0 with an empty sortDirection and type.
     */
    constructor() : this(0, "", "")
}
