/*
 * Names one sub-order by suborderId, with an optional untyped items list whose elements Gson
 * writes by their runtime types.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CancelSubOrderRequest(
    @SerializedName( "suborderId" )
    val suborderId: String,
    @SerializedName( "items" )
    val items: List<Any>?
): Serializable {
    override fun toString(): String {
        return "ReqCancelSubOrder(suborderId=$suborderId, items=$items)"
    }
}
