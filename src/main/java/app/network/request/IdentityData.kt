/*
 * Holds identity-card fields as mutable strings. Each one defaults to an empty string, so an
 * instance can be built with no arguments and filled in field by field.
 */
package app.network.request

import java.io.Serializable

/**
 * Open, so subclasses can extend it. No property has a SerializedName, so Gson maps each one under
 * its own property name.
 */
open class IdentityData(
    var tipeId: String = "",
    var nik: String = "",
    var namaLengkap: String = "",
    var alamat: String = "",
    var kewarganegaraan: String = "",
    var tempatLahir: String = "",
    var tanggalLahir: String = "",
    var jenisKelamin: String = "",
    var golonganDarah: String = "",
    var rtRw: String = "",
    var kelurahanDesa: String = "",
    var kecamatan: String = "",
    var agama: String = "",
    var statusPerkawinan: String = "",
    var pekerjaan: String = "",
    var berlakuHingga: String = "",
    var nomorKartu : String = "",
    var gambarKartu : String = "",
    var tinggiBadan : String = "",
    var nomorSim : String = "",
    var nomorPaspor : String = "",
    var kodeNegara : String = "",
    var jenisPaspor : String = "",
    var tanggalPengeluaran : String = "",
    var nomorRegistrasi : String = "",
    var kantorPenerbit : String = "",
    var tanggalTerdaftar : String = "",
    var faskesTingkatSatu : String = "",
    var kelasRawat : String = "",
    var tanggalDibuat : String = "",
    var namaKartu : String = ""
) : Serializable
