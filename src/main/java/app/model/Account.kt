package app.model

import java.io.Serializable

/**
 * Subclasses must keep every field Serializable, or serialization fails at runtime.
 */
abstract class Account : Serializable {
  abstract val namaRekening: String
  abstract val noRekening: String
  open fun getAccountHolderName(): String = namaRekening
  open fun getAccountNumber(): String = noRekening

  // Property forms for Kotlin callers (JVM names kept apart from the functions above).
  val accountHolderName: String @JvmName("accountHolderNameValue") get() = getAccountHolderName()
  val accountNumber: String @JvmName("accountNumberValue") get() = getAccountNumber()
}
