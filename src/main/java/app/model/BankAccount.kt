package app.model

data class BankAccount(
  var id: String,
  var noHp: String,
  override var noRekening: String,
  override var namaRekening: String,
  val bankId: String,
  val namaBank: String

) : Account() {

  /**
   * These body properties are ignored by equals, hashCode, toString and copy.
   */
  var label: String? = null
  var alias: String? = null
  var isPrimary: Boolean? = null

  override fun toString(): String {
    return "BankAccount(id=$id, noHp=$noHp, noRekening=$noRekening, namaRekening=$namaRekening, bankId=$bankId, namaBank=$namaBank)"
  }


}
