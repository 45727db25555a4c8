/*
 * Describes one store's catalog as a read-only record, with nullable address, logo, banner and QR
 * fields.
 */
package app.model

data class Catalog (@JvmField val updatedTime: String
              ,@JvmField val merchantId: Int
              ,@JvmField val storeName: String
              ,@JvmField val storeAddress: String?
              ,@JvmField val storeLogo: String?
              ,@JvmField val storeBanner: String?
              ,@JvmField val storePhone: String
              ,@JvmField val qr: String?
              ,@JvmField val storeId: Int
              ,@JvmField val pointId: String) {

    /**
     * Outside the constructor, so equals, hashCode and copy skip it.
     */
    @JvmField var id: Long = 0L
}
