package app.model

import java.io.Serializable

/**
 * Subclasses must keep every field Serializable, or serialization fails at runtime.
 */
abstract class Account : Serializable {
  abstract val namaRekening: String
  abstract val noRekening: String
}
