package app.model

import java.io.Serializable

/**
 * Has no body fields, so equality compares all five constructor values.
 */
data class StorePoint (
                       val catalogId: Long,
                       val qrPointId: String,
                       val pointId: Int,
                       val label: String,
                       val storeId: Int): Serializable
