/*
 * Serializable store profile whose fields are all required strings except the nullable qrPoint and
 * the Int autoConfirm.
 */
package app.model

import java.io.Serializable

data class Store (  @JvmField val storeInfoId: String
              ,@JvmField val storeId: String
              ,@JvmField val name: String
              ,@JvmField val address: String
              ,@JvmField val email: String
              ,@JvmField val logo: String
              ,@JvmField val banner: String
              ,@JvmField val type: String
              ,@JvmField val phone: String
              ,@JvmField val qr: String
              ,@JvmField val qrPoint: String?
              ,@JvmField val autoConfirm: Int): Serializable {
    /**
     * Inferred as Long from 0L; left out of equals, hashCode and copy.
     */
    @JvmField var id = 0L
}
