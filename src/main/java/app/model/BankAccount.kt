/*
 * Bank account record that fills Account's abstract name and number through overriding constructor
 * properties.
 */
package app.model

data class BankAccount(
  @JvmField var id: String,
  @JvmField var noHp: String,
  override var noRekening: String,
  override var namaRekening: String,
  @JvmField val bankId: String,
  @JvmField val namaBank: String

) : Account() {

  /**
   * Body fields stay out of equals, hashCode, copy and toString.
   */
  @JvmField var label: String? = null
  @JvmField var alias: String? = null
  @JvmField var isPrimary: Boolean? = null

  override fun toString(): String {
    return "BankAccount(id=$id, noHp=$noHp, noRekening=$noRekening, namaRekening=$namaRekening, bankId=$bankId, namaBank=$namaBank)"
  }


}
