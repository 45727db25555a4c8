/*
 * Models one priced product from Gson with a current price and an optional earlier price, and
 * gives it value equality. The four text fields are lateinit and must be set before equals,
 * hashCode or toString runs. A missing hargaSebelumDiscount key leaves it null, which both
 * equality and hashing accept.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Objects

class PulsaResponse : Serializable {
    @SerializedName("produk")
    lateinit var produk: String

    @SerializedName("id")
    lateinit var id: String

    @SerializedName("namaProduk")
    lateinit var namaProduk: String

    @SerializedName("kodeProduk")
    lateinit var kodeProduk: String

    @SerializedName("hargaProduk")
    var hargaProduk: Double= 0.0

    @SerializedName("hargaSebelumDiscount")
    var hargaSebelumDiscount: Double ?= null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PulsaResponse) return false
        if (id != other.id) return false
        if (produk != other.produk) return false
        if (namaProduk != other.namaProduk) return false
        if (kodeProduk != other.kodeProduk) return false
        // Boxed comparisons, as Double.equals
        if (!Objects.equals(hargaProduk, other.hargaProduk)) return false
        // Two nulls count as equal here, and the boxed comparison stays consistent with the Double
        // hashCode calls below, which tell 0.0 apart from -0.0.
        if (!Objects.equals(hargaSebelumDiscount, other.hargaSebelumDiscount)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + produk.hashCode()
        result = result * 31 + namaProduk.hashCode()
        result = result * 31 + kodeProduk.hashCode()
        result = result * 31 + hargaProduk.hashCode()
        // A null earlier price contributes 0 to the hash.
        result = result * 31 + (hargaSebelumDiscount?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ResPulsa(id=$id, produk=$produk, namaProduk=$namaProduk, kodeProduk=$kodeProduk, hargaProduk=$hargaProduk, hargaSebelumDiscount=$hargaSebelumDiscount)"
    }

}
