/*
 * Holds one TV product option with six string fields that Gson fills by key. It is the element
 * type of both lists in ProductTv, whose equality and hashing call into these methods for every
 * item.
 */
package app.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ProductTvItem : Serializable {

    @SerializedName("id")
    lateinit var id: String

    @SerializedName("namaProduk")
    lateinit var namaProduk: String

    @SerializedName("kodeProduk")
    lateinit var kodeProduk: String

    @SerializedName("produk")
    lateinit var produk: String

    @SerializedName("admin")
    lateinit var admin: String

    @SerializedName("feeCashBack")
    lateinit var feeCashBack: String

    /**
     * Needs all six fields set, because reading an uninitialized or JSON-null lateinit field
     * throws.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductTvItem) return false
        if (id != other.id) return false
        if (namaProduk != other.namaProduk) return false
        if (kodeProduk != other.kodeProduk) return false
        if (produk != other.produk) return false
        if (admin != other.admin) return false
        if (feeCashBack != other.feeCashBack) return false
        return true
    }

    override fun hashCode(): Int {
        // Starts from the hash of id and folds in each later field as 31 * result + hash, so the
        // order of fields in this chain affects the value.
        var result = id.hashCode()
        result = 31 * result + namaProduk.hashCode()
        result = 31 * result + kodeProduk.hashCode()
        result = 31 * result + produk.hashCode()
        result = 31 * result + admin.hashCode()
        result = 31 * result + feeCashBack.hashCode()
        return result
    }

    override fun toString(): String =
        "ResProdukTv2(id=$id, namaProduk=$namaProduk, kodeProduk=$kodeProduk, produk=$produk, admin=$admin, " +
            "feeCashBack=$feeCashBack)"

}
