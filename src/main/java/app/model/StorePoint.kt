/*
 * Serializable, immutable point within a store, tying a catalog id and QR point id to its label.
 */
package app.model

import java.io.Serializable

data class StorePoint (
                       @JvmField val catalogId: Long,
                       @JvmField val qrPointId: String,
                       @JvmField val pointId: Int,
                       @JvmField val label: String,
                       @JvmField val storeId: Int): Serializable
