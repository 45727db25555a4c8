package app.model

data class Catalog (val updatedTime: String
              ,val merchantId: Int
              ,val storeName: String
              ,val storeAddress: String?
              ,val storeLogo: String?
              ,val storeBanner: String?
              ,val storePhone: String
              ,val qr: String?
              ,val storeId: Int
              ,val pointId: String) {

    /**
     * Kept out of equals, hashCode and copy; a copied catalog starts with id 0.
     */
    var id: Long = 0L
}
