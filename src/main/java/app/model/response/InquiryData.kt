/*
 * Holds an inquiry result that Gson builds from JSON through the @SerializedName keys on its
 * nineteen string properties. equals, hashCode and toString each read all nineteen, so the object
 * behaves as a value: two results match only when every string matches. As every property is a
 * lateinit String, all of them must be filled before any of these methods runs. Otherwise the
 * first unset property read throws.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable with no serialVersionUID, so the JVM derives one from the class shape; changing the
 * properties breaks reading instances serialized earlier.
 */
class InquiryData : Serializable {
        @SerializedName("admin")
        lateinit var admin: String
        @SerializedName("idpel1")
        lateinit var idpel1: String
        @SerializedName("idpel2")
        lateinit var idpel2: String
        @SerializedName("idpel3")
        lateinit var idpel3: String
        @SerializedName("ket")
        lateinit var ket: String
        @SerializedName("kode_PRODUK")
        lateinit var kode_PRODUK: String
        @SerializedName("nama_PELANGGAN")
        lateinit var nama_PELANGGAN: String
        @SerializedName("nominal")
        lateinit var nominal: String
        @SerializedName("periode")
        lateinit var periode: String
        @SerializedName("pin")
        lateinit var pin: String
        @SerializedName("ref1")
        lateinit var ref1: String
        @SerializedName("ref2")
        lateinit var ref2: String
        @SerializedName("ref3")
        lateinit var ref3: String
        @SerializedName("saldo_TERPOTONG")
        lateinit var saldo_TERPOTONG: String
        @SerializedName("sisa_SALDO")
        lateinit var sisa_SALDO: String
        @SerializedName("status")
        lateinit var status: String
        @SerializedName("uid")
        lateinit var uid: String
        @SerializedName("url_STRUK")
        lateinit var url_STRUK: String
        @SerializedName("waktu")
        lateinit var waktu: String

        /**
         * Starts with status and ket, so records that differ there exit earliest; the order does
         * not change the result.
         */
        override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is final, so this check accepts only InquiryData itself.
        if (other !is InquiryData) return false

        if (status != other.status) return false
        if (ket != other.ket) return false
        if (uid != other.uid) return false
        if (pin != other.pin) return false
        if (admin != other.admin) return false
        if (waktu != other.waktu) return false
        if (nominal != other.nominal) return false
        if (ref1 != other.ref1) return false
        if (saldo_TERPOTONG != other.saldo_TERPOTONG) return false
        if (sisa_SALDO != other.sisa_SALDO) return false
        if (kode_PRODUK != other.kode_PRODUK) return false
        if (ref2 != other.ref2) return false
        if (idpel1 != other.idpel1) return false
        if (idpel2 != other.idpel2) return false
        if (idpel3 != other.idpel3) return false
        if (nama_PELANGGAN != other.nama_PELANGGAN) return false
        if (periode != other.periode) return false
        if (ref3 != other.ref3) return false
        if (url_STRUK != other.url_STRUK) return false

        return true
    }

    /**
     * Uses the same field list and order as equals, starting from status; each step multiplies by
     * 31 and adds the next hash, so with status hashing to 3 and ket to 5 the value after the
     * second step is 3*31+5 = 98, wrapping on Int overflow.
     */
    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + ket.hashCode()
        result = 31 * result + uid.hashCode()
        result = 31 * result + pin.hashCode()
        result = 31 * result + admin.hashCode()
        result = 31 * result + waktu.hashCode()
        result = 31 * result + nominal.hashCode()
        result = 31 * result + ref1.hashCode()
        result = 31 * result + saldo_TERPOTONG.hashCode()
        result = 31 * result + sisa_SALDO.hashCode()
        result = 31 * result + kode_PRODUK.hashCode()
        result = 31 * result + ref2.hashCode()
        result = 31 * result + idpel1.hashCode()
        result = 31 * result + idpel2.hashCode()
        result = 31 * result + idpel3.hashCode()
        result = 31 * result + nama_PELANGGAN.hashCode()
        result = 31 * result + periode.hashCode()
        result = 31 * result + ref3.hashCode()
        result = 31 * result + url_STRUK.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints under the label ResInquiryPLN, which differs from the class name, so search logs
        // by that label.
        return "ResInquiryPLN(status=$status, ket=$ket, uid=$uid, pin=$pin, admin=$admin, waktu=$waktu, nominal=$nominal, ref1=$ref1, saldo_TERPOTONG=$saldo_TERPOTONG, sisa_SALDO=$sisa_SALDO, kode_PRODUK=$kode_PRODUK, ref2=$ref2, idpel1=$idpel1, idpel2=$idpel2, idpel3=$idpel3, nama_PELANGGAN=$nama_PELANGGAN, periode=$periode, ref3=$ref3, url_STRUK=$url_STRUK)"
    }
}
