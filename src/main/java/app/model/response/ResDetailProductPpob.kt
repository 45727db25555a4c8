package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One PPOB product of a product list: its code and name, total price and the price before discount.
 */
data class ResDetailProductPpob(
    @SerializedName("hargatotal") var hargatotal: Double,
    @SerializedName("kategori") var kategori: String,
    @SerializedName("kodeproduk") var kodeproduk: String,
    @SerializedName("namaproduk") var namaproduk: String,
    @SerializedName("hargaproduk") var hargaproduk: Double,
    @SerializedName("biayaadmin") var biayaadmin: Double,
    @SerializedName("diskon") var diskon: Double,
    @SerializedName("hargasebelumdiskon") var hargasebelumdiskon: String?
) : Serializable
