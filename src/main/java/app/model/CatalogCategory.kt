/*
 * Serializable category label in a catalog; orderNo may be null and id stays outside equality.
 */
package app.model

import java.io.Serializable

data class CatalogCategory(
     @JvmField val catalogId: Long
    ,@JvmField val categoryId: Int
    ,@JvmField val label: String
    ,@JvmField val orderNo: Int?): Serializable {

    @JvmField var id: Long = 0L
}
