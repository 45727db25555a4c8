/*
 * Serializable, immutable record of a store account's identity, contact and status fields.
 */
package app.model

import java.io.Serializable

/**
 * No body id here, so all fourteen properties take part in equals and hashCode; only role,
 * connectId and avatar may be null.
 */
data class StoreInfo(@JvmField val storeInfoId: String,
                 @JvmField val msisdn: String,
                 @JvmField val name: String,
                 @JvmField val email: String,
                 @JvmField val address: String,
                 @JvmField val active: Int,
                 @JvmField val idType: String,
                 @JvmField val idNo: String,
                 @JvmField val role: Int?,
                 @JvmField val connectId: String?,
                 @JvmField val avatar: String?,
                 @JvmField val level: Int,
                 @JvmField val qr: String,
                 @JvmField val merchantId: String): Serializable
