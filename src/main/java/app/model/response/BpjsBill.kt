/*
 * Carries a bill record that Gson fills from JSON, matching each of its twenty string properties
 * to the key in its @SerializedName. Equality, hashing and printing all use every field, so two
 * bills match only when all twenty strings are equal. Every field is a non-null lateinit String,
 * so each key must arrive in the JSON before these methods are called. A missing key leaves its
 * property unset, and reading it then throws.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable with no serialVersionUID, so the JVM derives one from the class shape; adding or
 * renaming a property breaks reading bills that were serialized before the change.
 */
class BpjsBill : Serializable {
        @SerializedName("admin")
        lateinit var admin: String
        @SerializedName("alamat")
        lateinit var alamat: String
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
         * Compares in a different order from the declarations; the order only decides which
         * mismatch returns first, not the result.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                // The class is final, so this is-check admits only BpjsBill instances and keeps
                // equals symmetric.
                if (other !is BpjsBill) return false
        
                if (uid != other.uid) return false
if (pin != other.pin) return false
if (kode_PRODUK != other.kode_PRODUK) return false
if (sisa_SALDO != other.sisa_SALDO) return false
if (admin != other.admin) return false
if (nama_PELANGGAN != other.nama_PELANGGAN) return false
if (idpel1 != other.idpel1) return false
if (idpel2 != other.idpel2) return false
if (idpel3 != other.idpel3) return false
if (periode != other.periode) return false
if (ref3 != other.ref3) return false
if (url_STRUK != other.url_STRUK) return false
if (status != other.status) return false
if (ket != other.ket) return false
if (waktu != other.waktu) return false
if (nominal != other.nominal) return false
if (ref1 != other.ref1) return false
if (ref2 != other.ref2) return false
if (saldo_TERPOTONG != other.saldo_TERPOTONG) return false
if (alamat != other.alamat) return false
return true
        }
        
        /**
         * Builds the hash as a base-31 polynomial over the same twenty fields that equals reads,
         * so equal bills hash equally; if uid hashed to 1 and pin to 2, result would be 31*1+2 =
         * 33 after the second step, and Int overflow wraps silently.
         */
        override fun hashCode(): Int {
                var result = uid.hashCode()
        result = 31 * result + pin.hashCode()
        result = 31 * result + kode_PRODUK.hashCode()
        result = 31 * result + sisa_SALDO.hashCode()
        result = 31 * result + admin.hashCode()
        result = 31 * result + nama_PELANGGAN.hashCode()
        result = 31 * result + idpel1.hashCode()
        result = 31 * result + idpel2.hashCode()
        result = 31 * result + idpel3.hashCode()
        result = 31 * result + periode.hashCode()
        result = 31 * result + ref3.hashCode()
        result = 31 * result + url_STRUK.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + ket.hashCode()
        result = 31 * result + waktu.hashCode()
        result = 31 * result + nominal.hashCode()
        result = 31 * result + ref1.hashCode()
        result = 31 * result + ref2.hashCode()
        result = 31 * result + saldo_TERPOTONG.hashCode()
        result = 31 * result + alamat.hashCode()
        return result
        }
        
        override fun toString(): String {
                // Labels the output ResInquiryBpjs rather than BpjsBill and prints every field in
                // full, so anything that logs this string shows all twenty values.
                return "ResInquiryBpjs(uid=$uid, pin=$pin, kode_PRODUK=$kode_PRODUK, " +
        "sisa_SALDO=$sisa_SALDO, admin=$admin, nama_PELANGGAN=$nama_PELANGGAN, " +
        "idpel1=$idpel1, idpel2=$idpel2, idpel3=$idpel3, periode=$periode, " +
        "ref3=$ref3, url_STRUK=$url_STRUK, status=$status, ket=$ket, " +
        "waktu=$waktu, nominal=$nominal, ref1=$ref1, ref2=$ref2, " +
        "saldo_TERPOTONG=$saldo_TERPOTONG, alamat=$alamat)"
        }
        }
