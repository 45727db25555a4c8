package app.model

import java.io.Serializable

data class CatalogCategory(
     val catalogId: Long
    ,val categoryId: Int
    ,val label: String
    ,val orderNo: Int?): Serializable {

    /**
     * Not part of equality, so categories that differ only by id compare equal.
     */
    var id: Long = 0L
}
