/*
 * Models one saved address read from JSON. Every field except status is a nullable String filled
 * by its annotated key. latitude and longitude stay strings, with no numeric parsing here. equals
 * and hashCode both cover all thirteen fields, status included.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SavedAddress : Serializable {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("namaAlamat")
    var namaAlamat: String? = null

    @SerializedName("alamat")
    var alamat: String? = null

    @SerializedName("provinsi")
    var provinsi: String? = null

    @SerializedName("kodePos")
    var kodePos: String? = null

    @SerializedName("namaPenerima")
    var namaPenerima: String? = null

    @SerializedName("noTelponPenerima")
    var noTelponPenerima: String? = null

    @SerializedName("fullAddress")
    var fullAddress: String? = null

    @SerializedName("latitude")
    var latitude: String? = null

    @SerializedName("longitude")
    var longitude: String? = null

    /**
     * status defaults to false, so a JSON object without this key reads as false.
     */
    @SerializedName("status")
    var status: Boolean = false

    @SerializedName("userPhone")
    var userPhone: String? = null

    @SerializedName("note")
    var note: String? = null

    override fun toString(): String {
        // Values print inside single quotes, so an empty string shows as '' and a null shows as
        // 'null'.
        return "ResListAddress(" +
                "id='" + id + '\'' +
                ", namaAlamat='" + namaAlamat + '\'' +
                ", alamat='" + alamat + '\'' +
                ", provinsi='" + provinsi + '\'' +
                ", kodePos='" + kodePos + '\'' +
                ", namaPenerima='" + namaPenerima + '\'' +
                ", noTelponPenerima='" + noTelponPenerima + '\'' +
                ", fullAddress='" + fullAddress + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", status=" + status +
                ", userPhone='" + userPhone + '\'' +
                ')'
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is SavedAddress) return false

        // The order differs from declaration, with userPhone checked before status and note last,
        // but all thirteen fields are compared. Two null values count as equal.
        return if (id != o.id) false else if (namaAlamat != o.namaAlamat) false else if (alamat != o.alamat) false else if (provinsi != o.provinsi) false else if (kodePos != o.kodePos) false else if (namaPenerima != o.namaPenerima) false else if (noTelponPenerima != o.noTelponPenerima) false else if (fullAddress != o.fullAddress) false else if (latitude != o.latitude) false else if (longitude != o.longitude) false else if (userPhone != o.userPhone) false else if (status != o.status) false else if (note != o.note) false else true
    }

    /**
     * Null String fields hash as 0 through the nullable hashCode extension, so any field may be
     * null. Keep this field set aligned with equals.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + namaAlamat.hashCode()
        result = 31 * result + alamat.hashCode()
        result = 31 * result + provinsi.hashCode()
        result = 31 * result + kodePos.hashCode()
        result = 31 * result + namaPenerima.hashCode()
        result = 31 * result + noTelponPenerima.hashCode()
        result = 31 * result + fullAddress.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + userPhone.hashCode()
        // status contributes 1 when true and 0 when false. Only note follows it, so two addresses
        // that differ only in status differ by 31 in the hash.
        result = 31 * result + (if (status) 1 else 0)
        result = 31 * result + note.hashCode()
        return result
    }
}
