/*
 * Holds the identity-card fields from OCR as a Gson-mapped, serializable model. Every constructor
 * parameter has a default, so Kotlin also generates a no-argument constructor, and a key missing
 * from the JSON stays an empty string.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The identity-card fields read by OCR (and corrected by the user), sent back for the account upgrade.
 */
data class ResOCR(
    @SerializedName("noHp") var noHp: String = "",
    @SerializedName("nomorKartu") var nomorKartu: String = "",
    @SerializedName("jenisKartu") var jenisKartu: String = "",
    @SerializedName("nama") var nama: String = "",
    @SerializedName("tglLahir") var tglLahir: String = "",
    @SerializedName("jenisKelamin") var jenisKelamin: String = "",
    @SerializedName("golonganDarah") var golonganDarah: String = "",
    @SerializedName("alamat") var alamat: String = "",
    @SerializedName("agama") var agama: String = "",
    @SerializedName("status") var status: String = "",
    @SerializedName("pekerjaan") var pekerjaan: String = "",
    @SerializedName("tempatLahir") var tempatLahir: String = "",
    @SerializedName("negara") var negara: String = "",
    @SerializedName("gambarKartu") var gambarKartu: String = ""
) : Serializable {
    /**
     * These four are declared in the class body, so the generated equals, hashCode, copy, toString
     * and componentN functions ignore them. Two results that differ only in these four compare
     * equal, and copy resets them to empty.
     */
    @SerializedName("rt_rw") var rt_rw: String = ""
    @SerializedName("kel_desa") var kel_desa: String = ""
    @SerializedName("kecamatan") var kecamatan: String = ""
    @SerializedName("berlaku_hingga") var berlaku_hingga: String = ""
}
