package app.model

import java.io.Serializable

data class Store (  val storeInfoId: String
              ,val storeId: String
              ,val name: String
              ,val address: String
              ,val email: String
              ,val logo: String
              ,val banner: String
              ,val type: String
              ,val phone: String
              ,val qr: String
              ,val qrPoint: String?
              ,val autoConfirm: Int): Serializable {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it; copies
     * start at 0.
     */
    var id = 0L
}
