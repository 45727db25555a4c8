/*
 * Holds one withdrawal record: target bank account, amount, request time, status, rejection reason
 * and notes; every field defaults to empty or zero, allowing a no-argument build.
 */
package app.network.request

import java.io.Serializable

data class WithDrawHistory(
    var id:String = "",
    var userId:String = "",
    var idRekening: Long = 0,
    var noRekening: String = "",
    var namaRekening: String = "",
    var sellerName: String = "",
    var kodeBank: String = "",
    var namaBank: String = "",
    var amount: Double = 0.0,
    var requestDate: Long = 0,
    var status:String = "",
    var rejectedReason:String = "",
    var notes:String = "",
    var reffCode:String =""):Serializable
