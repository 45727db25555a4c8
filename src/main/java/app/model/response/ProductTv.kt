/*
 * Models a TV product entry with six string fields and two lists of ProductTvItem, all filled by
 * Gson through lateinit properties. equals, hashCode and toString walk every field and each nested
 * item. Each call therefore throws UninitializedPropertyAccessException if any of those values,
 * including a field of any list element, was missing or null in the JSON.
 */
package app.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ProductTv : Serializable {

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
     * Gson fills this list only from the "dafatarPrabayar" key exactly as written in the
     * annotation, so the annotation and the JSON key must match character for character.
     */
    @SerializedName("dafatarPrabayar")
    lateinit var dafatarPrabayar: List<ProductTvItem>

    @SerializedName("daftarPascaBayar")
    lateinit var daftarPascaBayar: List<ProductTvItem>

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductTv) return false
        if (id != other.id) return false
        if (namaProduk != other.namaProduk) return false
        if (kodeProduk != other.kodeProduk) return false
        if (produk != other.produk) return false
        if (admin != other.admin) return false
        if (feeCashBack != other.feeCashBack) return false
        // List comparison is element-wise and order-sensitive via ProductTvItem.equals, which throws
        // if any nested item has an unset field.
        if (dafatarPrabayar != other.dafatarPrabayar) return false
        if (daftarPascaBayar != other.daftarPascaBayar) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + namaProduk.hashCode()
        result = 31 * result + kodeProduk.hashCode()
        result = 31 * result + produk.hashCode()
        result = 31 * result + admin.hashCode()
        result = 31 * result + feeCashBack.hashCode()
        // List.hashCode folds element hashes in order, so swapping two items changes the result,
        // and an item with an unset field throws here as well.
        result = 31 * result + dafatarPrabayar.hashCode()
        result = 31 * result + daftarPascaBayar.hashCode()
        return result
    }

    override fun toString(): String =
        "ResProdukTv(id=$id, namaProduk=$namaProduk, kodeProduk=$kodeProduk, produk=$produk, admin=$admin, " +
            "feeCashBack=$feeCashBack, dafatarPrabayar=$dafatarPrabayar, daftarPascaBayar=$daftarPascaBayar)"

}
