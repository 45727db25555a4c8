/*
 * Carries identity and card details as mutable string properties that each default to an empty
 * string, and implements Serializable. Every property except gambarKartu accepts null. equals and
 * hashCode walk all 33 properties in the same alphabetical order, not declaration order, so equal
 * instances always hash alike. Every property is a var, so changing one after the object is placed
 * in a HashSet or used as a HashMap key changes its hash, and the collection can no longer find
 * it.
 */
package app.model.response

import java.io.Serializable

class SetPinRequest(
    var nomorRegistrasi: String? = "",
    var tipeId: String? = "",
    var nik: String? = "",
    var namaLengkap: String? = "",
    var tempatLahir: String? = "",
    var tanggalLahir: String? = "",
    var jenisKelamin: String? = "",
    var golonganDarah: String? = "",
    var alamat: String? = "",
    var rtRw: String? = "",
    var kelurahanDesa: String? = "",
    var kecamatan: String? = "",
    var agama: String? = "",
    var statusPerkawinan: String? = "",
    var pekerjaan: String? = "",
    var kewarganegaraan: String? = "",
    var tanggalTerdaftar: String? = "",
    var berlakuHingga: String? = "",
    var faskesTingkatSatu: String? = "",
    var jenisPaspor: String? = "",
    var namaKartu: String? = "",
    var nomorKartu: String? = "",
    var tanggalDibuat: String? = "",
    var nomorPaspor: String? = "",
    var tanggalPengeluaran: String? = "",
    var kantorPenerbit: String? = "",
    var kelasRawat: String? = "",
    var nomorSim: String? = "",
    var noHp: String? = "",
    var kodeNegara: String? = "",
    var tinggiBadan: String? = "", // TB
    var filename: String? = "",
    var gambarKartu: String = "",
) : Serializable {
    /**
     * Compares every property with Kotlin's null-safe !=, so null and "" count as different: an
     * instance with nik = null is not equal to a fresh instance whose nik is "". A property added
     * to the constructor has to be added here and in hashCode as well, or two objects that differ
     * only in it would still compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetPinRequest) return false

        val resRallatra = other as SetPinRequest?

        if (agama != resRallatra!!.agama) return false
        if (alamat != resRallatra!!.alamat) return false
        if (berlakuHingga != resRallatra!!.berlakuHingga) return false
        if (faskesTingkatSatu != resRallatra!!.faskesTingkatSatu) return false
        if (filename != resRallatra!!.filename) return false
        // gambarKartu is the one non-null property, so this check never meets null on either side.
        if (gambarKartu != resRallatra!!.gambarKartu) return false
        if (golonganDarah != resRallatra!!.golonganDarah) return false
        if (jenisKelamin != resRallatra!!.jenisKelamin) return false
        if (jenisPaspor != resRallatra!!.jenisPaspor) return false
        if (kantorPenerbit != resRallatra!!.kantorPenerbit) return false
        if (kecamatan != resRallatra!!.kecamatan) return false
        if (kelasRawat != resRallatra!!.kelasRawat) return false
        if (kelurahanDesa != resRallatra!!.kelurahanDesa) return false
        if (kewarganegaraan != resRallatra!!.kewarganegaraan) return false
        if (kodeNegara != resRallatra!!.kodeNegara) return false
        if (namaKartu != resRallatra!!.namaKartu) return false
        if (namaLengkap != resRallatra!!.namaLengkap) return false
        if (nik != resRallatra!!.nik) return false
        if (noHp != resRallatra!!.noHp) return false
        if (nomorKartu != resRallatra!!.nomorKartu) return false
        if (nomorPaspor != resRallatra!!.nomorPaspor) return false
        if (nomorRegistrasi != resRallatra!!.nomorRegistrasi) return false
        if (nomorSim != resRallatra!!.nomorSim) return false
        if (pekerjaan != resRallatra!!.pekerjaan) return false
        if (rtRw != resRallatra!!.rtRw) return false
        if (statusPerkawinan != resRallatra!!.statusPerkawinan) return false
        if (tanggalDibuat != resRallatra!!.tanggalDibuat) return false
        if (tanggalLahir != resRallatra!!.tanggalLahir) return false
        if (tanggalPengeluaran != resRallatra!!.tanggalPengeluaran) return false
        if (tanggalTerdaftar != resRallatra!!.tanggalTerdaftar) return false
        if (tempatLahir != resRallatra!!.tempatLahir) return false
        if (tinggiBadan != resRallatra!!.tinggiBadan) return false
        if (tipeId != resRallatra!!.tipeId) return false

        return true
    }

    /**
     * Starts from agama's hash and, for each later property in the same order as equals,
     * multiplies by 31 and adds that property's hash, letting Int overflow wrap. A null property
     * adds 0 through Kotlin's nullable hashCode, the same as "" does, so null and "" give equal
     * hashes while equals still tells them apart; only equal objects are required to share a hash.
     * With every property empty or null, each step adds 0 and the result is 0.
     */
    override fun hashCode(): Int {
        var result = agama.hashCode()
        result = 31 * result + alamat.hashCode()
        result = 31 * result + berlakuHingga.hashCode()
        result = 31 * result + faskesTingkatSatu.hashCode()
        result = 31 * result + filename.hashCode()
        result = 31 * result + gambarKartu.hashCode()
        result = 31 * result + golonganDarah.hashCode()
        result = 31 * result + jenisKelamin.hashCode()
        result = 31 * result + jenisPaspor.hashCode()
        result = 31 * result + kantorPenerbit.hashCode()
        result = 31 * result + kecamatan.hashCode()
        result = 31 * result + kelasRawat.hashCode()
        result = 31 * result + kelurahanDesa.hashCode()
        result = 31 * result + kewarganegaraan.hashCode()
        result = 31 * result + kodeNegara.hashCode()
        result = 31 * result + namaKartu.hashCode()
        result = 31 * result + namaLengkap.hashCode()
        result = 31 * result + nik.hashCode()
        result = 31 * result + noHp.hashCode()
        result = 31 * result + nomorKartu.hashCode()
        result = 31 * result + nomorPaspor.hashCode()
        result = 31 * result + nomorRegistrasi.hashCode()
        result = 31 * result + nomorSim.hashCode()
        result = 31 * result + pekerjaan.hashCode()
        result = 31 * result + rtRw.hashCode()
        result = 31 * result + statusPerkawinan.hashCode()
        result = 31 * result + tanggalDibuat.hashCode()
        result = 31 * result + tanggalLahir.hashCode()
        result = 31 * result + tanggalPengeluaran.hashCode()
        result = 31 * result + tanggalTerdaftar.hashCode()
        result = 31 * result + tempatLahir.hashCode()
        result = 31 * result + tinggiBadan.hashCode()
        // tipeId is the last step; reordering these lines changes every hash value, though not
        // which objects are equal.
        result = 31 * result + tipeId.hashCode()
        return result
    }

    /**
     * Prints every field in full, including nik, noHp and gambarKartu, under the label
     * "ResRallatra" rather than the class name. Anything that logs this object writes all of them.
     */
    override fun toString(): String {
        return "ResRallatra(agama=$agama, alamat=$alamat, berlakuHingga=$berlakuHingga, faskesTingkatSatu=$faskesTingkatSatu, filename=$filename, gambarKartu=$gambarKartu, golonganDarah=$golonganDarah, jenisKelamin=$jenisKelamin, jenisPaspor=$jenisPaspor, kantorPenerbit=$kantorPenerbit, kecamatan=$kecamatan, kelasRawat=$kelasRawat, kelurahanDesa=$kelurahanDesa, kewarganegaraan=$kewarganegaraan, kodeNegara=$kodeNegara, namaKartu=$namaKartu, namaLengkap=$namaLengkap, nik=$nik, noHp=$noHp, nomorKartu=$nomorKartu, nomorPaspor=$nomorPaspor, nomorRegistrasi=$nomorRegistrasi, nomorSim=$nomorSim, pekerjaan=$pekerjaan, rtRw=$rtRw, statusPerkawinan=$statusPerkawinan, tanggalDibuat=$tanggalDibuat, tanggalLahir=$tanggalLahir, tanggalPengeluaran=$tanggalPengeluaran, tanggalTerdaftar=$tanggalTerdaftar, tempatLahir=$tempatLahir, tinggiBadan=$tinggiBadan, tipeId=$tipeId)"
    }
}
