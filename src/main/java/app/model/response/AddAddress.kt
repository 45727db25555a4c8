/*
 * Carries the eight address and recipient fields of one entry as nullable strings mapped by Gson.
 * Equality and hashing cover every field, so identical entries compare equal.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AddAddress : Serializable{

    @SerializedName("namaAlamat")
    var namaAlamat : String? = null

    @SerializedName("alamat")
    var alamat : String? = null

    @SerializedName("provinsi")
    var provinsi : String? = null

    @SerializedName("kodePos")
    var kodePos : String? = null

    @SerializedName("namaPenerima")
    var namaPenerima : String? = null

    @SerializedName("noTelponPenerima")
    var noTelponPenerima : String? = null

    /**
     * Coordinates are kept as strings, so equality compares their text: "1.0" and "1.00" count as
     * different.
     */
    @SerializedName("latitude")
    var latitude : String? = null

    @SerializedName("longitude")
    var longitude : String? = null

    /**
     * Compares all eight fields in declaration order with null-safe string equality, so a field
     * that is null on both sides counts as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is AddAddress) return false

        val that = other as AddAddress?
        if (this.namaAlamat != that!!.namaAlamat) return false
        if (this.alamat != that.alamat) return false
        if (this.provinsi != that.provinsi) return false
        if (this.kodePos != that.kodePos) return false
        if (this.namaPenerima != that.namaPenerima) return false
        if (this.noTelponPenerima != that.noTelponPenerima) return false
        if (this.latitude != that.latitude) return false
        if (this.longitude != that.longitude) return false

        return true
    }

    /**
     * Uses the same field order as equals, so equal objects always hash alike. A null field adds 0
     * before the next multiply by 31, so an entry with only longitude set hashes to exactly
     * longitude's own hash.
     */
    override fun hashCode(): Int {
        var result = if (namaAlamat == null) 0 else namaAlamat!!.hashCode()
        result = 31 * result + if (alamat == null) 0 else alamat!!.hashCode()
        result = 31 * result + if (provinsi == null) 0 else provinsi!!.hashCode()
        result = 31 * result + if (kodePos == null) 0 else kodePos!!.hashCode()
        result = 31 * result + if (namaPenerima == null) 0 else namaPenerima!!.hashCode()
        result = 31 * result + if (noTelponPenerima == null) 0 else noTelponPenerima!!.hashCode()
        result = 31 * result + if (latitude == null) 0 else latitude!!.hashCode()
        result = 31 * result + if (longitude == null) 0 else longitude!!.hashCode()

        return result
    }

    override fun toString(): String {
        return "ResAddAddress(namaAlamat=$namaAlamat, alamat=$alamat, provinsi=$provinsi, kodePos=$kodePos, " +
                "namaPenerima=$namaPenerima, noTelponPenerima=$noTelponPenerima, latitude=$latitude, longitude=$longitude)"
    }

}
