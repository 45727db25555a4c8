/*
 * Describes a voucher product read by Gson, mixing four lateinit strings with three Double amounts
 * that default to 0.0 when their keys are absent. equals and hashCode cover all seven fields and
 * stay consistent with each other.
 */
package app.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class VoucherPln : Serializable {

    @SerializedName("id")
    lateinit var id: String

    @SerializedName("type")
    lateinit var type: String

    @SerializedName("namaProduk")
    lateinit var namaProduk: String

    /**
     * Unlike the lateinit strings, a missing amount key cannot be told apart from an explicit 0.0.
     */
    @SerializedName("amount")
    var amount: Double = 0.0

    @SerializedName("hargaTotal")
    var hargaTotal: Double = 0.0

    @SerializedName("productCode")
    lateinit var productCode: String

    @SerializedName("hargaSebelumDiscount")
    var hargaSebelumDiscount: Double = 0.0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VoucherPln) return false
        if (id != other.id) return false
        if (type != other.type) return false
        if (namaProduk != other.namaProduk) return false
        // Uses compareTo rather than == so that equality matches Double.hashCode: 0.0 and -0.0
        // compare unequal and hash differently, while NaN equals NaN.
        if (amount.compareTo(other.amount) != 0) return false
        if (hargaTotal.compareTo(other.hargaTotal) != 0) return false
        if (productCode != other.productCode) return false
        if (hargaSebelumDiscount.compareTo(other.hargaSebelumDiscount) != 0) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + namaProduk.hashCode()
        result = 31 * result + amount.hashCode()
        result = 31 * result + hargaTotal.hashCode()
        result = 31 * result + productCode.hashCode()
        result = 31 * result + hargaSebelumDiscount.hashCode()
        return result
    }

    /**
     * Prints the amounts with Kotlin's default Double formatting, for example 50000.0.
     */
    override fun toString(): String =
        "ResVoucherPLN(id=$id, type=$type, namaProduk=$namaProduk, amount=$amount, hargaTotal=$hargaTotal, " +
            "productCode=$productCode, hargaSebelumDiscount=$hargaSebelumDiscount)"

}
