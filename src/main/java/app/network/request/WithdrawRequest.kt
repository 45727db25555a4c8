/*
 * Describes a withdrawal of an amount to one bank account, sent as a Gson body.
 */
package app.network.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All six fields are required and immutable. The id is a Long while the account identifiers are
 * strings, and the amount is a Double rather than a fixed-point type.
 */
data class WithdrawRequest(
    @SerializedName("id")
    val id: Long,
    @SerializedName("amount")
    val amount: Double,
    @SerializedName("idRekening")
    val idRekening: String,
    @SerializedName("namaBank")
    val namaBank: String,
    @SerializedName("namaRekening")
    val namaRekening: String,
    @SerializedName("noRekening")
    val noRekening: String
) : Serializable
